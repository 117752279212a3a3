/*
 * Fragment that shows a version line and keeps the focus highlight hidden while it is on screen.
 * Its view comes from FragmentReadmeBinding through createContentView, and after the base
 * onViewCreated runs, bindVersion fills in the version text. The highlight is hidden on resume and
 * each time the fragment becomes unhidden.
 */
package org.dravenex.szmjtv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.dravenex.player.R;
import org.dravenex.szmjtv.databinding.FragmentReadmeBinding;
import org.dravenex.app.util.Logger;

public final class ReadmeFragment extends BaseFragment
{
    public static final Factory factory = new Factory();

    private FragmentReadmeBinding binding;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container)
    {
        binding = FragmentReadmeBinding.inflate(inflater, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // The base call runs refreshFocus, which shows the highlight; onResume later hides it
        // again.
        super.onViewCreated(view, savedInstanceState);

        bindVersion(view);
    }

    private void bindVersion(View v)
    {
        // Joins app_version_pure, the letter V and version_name into one string; binding must
        // already be set by createContentView.
        binding.tvVersion.setText(getString(R.string.app_version_pure) + "V" + getString(R.string.version_name));
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        Logger.INSTANCE.debug("onHiddenChanged: hidden=" + hidden);

        super.onHiddenChanged(hidden);

        if (!hidden)
        {
            // A hide or show change does not call onResume, so the highlight is hidden here as
            // well.
            hideFocus();
        }
    }

    public final void onShown()
    {
    }

    private void hideFocus()
    {
        // Does nothing when the host activity provided no focus controller.
        if (null != getFocusHandler())
        {
            getFocusHandler().setVisible(false);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        hideFocus();
    }

    public static final class Factory
    {
        private Factory() { }

        public final ReadmeFragment create()
        {
            return new ReadmeFragment();
        }
    }
}
