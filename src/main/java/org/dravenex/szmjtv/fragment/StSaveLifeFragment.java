/*
 * Shows one text view holding a fixed resource string followed by either "暂无" or a link built from
 * the shared PathHelper singleton's state and path. The text is filled when the view is created
 * and again each time the fragment is unhidden. It is also refreshed when PathHelper calls
 * onYmReady, for which the fragment registers in onResume and unregisters in onDestroyView. The
 * focus border is hidden on resume and whenever the fragment is shown again.
 */
package org.dravenex.szmjtv.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.dravenex.player.AppDataStore;
import org.dravenex.player.R;
import org.dravenex.szmjtv.databinding.FragmentStSaveLifeBinding;
import org.dravenex.szmjtv.filter.PathHelper;
import org.dravenex.szmjtv.focus.FocusController;
import org.dravenex.app.util.AppUtils;
import org.dravenex.app.util.Logger;

/**
 * ST保命 — 显示 head_st_tip_2 提示文本与链接。
 */
@SuppressWarnings("NullableProblems")
public final class StSaveLifeFragment extends BaseFragment implements PathHelper.AvailableYmListener {

    /**
     * Callers get instances through Companion.create(), which builds a new fragment with no
     * arguments.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {}

        public final StSaveLifeFragment create() {
            return new StSaveLifeFragment();
        }
    }

    // ════════════════════════════════════════════════════════════
    //  ViewBinding & 状态
    // ════════════════════════════════════════════════════════════

    private FragmentStSaveLifeBinding binding;

    // ════════════════════════════════════════════════════════════
    //  Fragment 生命周期
    // ════════════════════════════════════════════════════════════

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // The layout is not attached to container here; its root is returned instead.
        // updateLinkText dereferences binding, so any call before this assignment would throw a
        // NullPointerException.
        binding = FragmentStSaveLifeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener stays registered while the fragment is paused or hidden, because it is
        // cleared only in onDestroyView.
        PathHelper.Companion.getInstance().setListener(this);
        hideFocusBorder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the setListener call in onResume.
        PathHelper.Companion.getInstance().clearListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Logger.INSTANCE.debug("onHiddenChanged: hidden=" + hidden);
        super.onHiddenChanged(hidden);
        if (!hidden) {
            hideFocusBorder();
            // The status or path may have changed while hidden, so the link text is refreshed.
            updateLinkText();
        }
    }

    // ════════════════════════════════════════════════════════════
    //  初始化
    // ════════════════════════════════════════════════════════════

    private void initViews(@NonNull View rootView) {
        // Fills the text as soon as the view exists, before any PathHelper notification.
        updateLinkText();
    }

    /**
     * 从 PathHelper 读取状态与 path，拼接提示文本与链接。
     * 状态为 121 或 path 为空时显示“暂无”。
     */
    private void updateLinkText() {
        String base = getResources().getString(R.string.head_st_tip_2);
        String tip;

        // State 121 takes precedence: in that case the path is never read.
        if (PathHelper.Companion.getInstance().getState() == 121) {
            tip = base + "暂无";
        } else {
            // path must be non-null, because length() is called on it directly.
            String path = PathHelper.Companion.getInstance().getPath();
            AppUtils au = AppUtils.INSTANCE;
            // An empty path shows "暂无"; a decoded path starting with "http" is the full address,
            // any other path follows the decoded signature; a decoded fixed suffix ends both.
            String link = path.length() == 0
                    ? "暂无"
                    : (au.decryptData(path).startsWith("http")
                    ? ""
                    : au.decryptData(AppDataStore.INSTANCE.getSignature())) + au.getRealYm(au.decryptData(path)) + au.decryptData("64182a80ccb76a7bd94c12033c014790bc");
            // For example, if base is "X" and the path is empty, the text becomes "X暂无".
            tip = base + link;
        }

        // setText replaces the whole text, so repeated refreshes do not pile up.
        binding.tvMyStLink.setText(tip);
    }

    @Override
    public void onYmReady() {
        // onYmReady may be called off the main thread, so the refresh is posted to the UI thread.
        // When the fragment has no activity, the update is skipped.
        Activity act = getActivity();
        if (act != null) {
            act.runOnUiThread(this::updateLinkText);
        }
    }

    /** 隐藏焦点框。 */
    private void hideFocusBorder() {
        // getFocusHandler can return null, so the border is hidden only when a controller exists.
        FocusController fc = getFocusHandler();
        if (fc != null) {
            fc.setVisible(false);
        }
    }
}
