/*
 * Base for fragments that share a focus highlight and progress, dialog and toast helpers. onAttach
 * takes the focus controller from the host activity when it implements FocusProvider; otherwise
 * the controller stays null and every focus call is skipped. onCreateView makes a fresh
 * ProgressFragment before asking the subclass for its content, and onDestroyView dismisses and
 * drops it. The show helpers post small Runnable tasks through runOnUiThread, so they may be
 * called from any thread but do nothing once the fragment has no activity.
 */
package org.dravenex.szmjtv.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.dravenex.szmjtv.focus.FocusController;
import org.dravenex.szmjtv.focus.FocusController.Effect;
import org.dravenex.szmjtv.focus.FocusController.FocusEffects;

public abstract class BaseFragment extends Fragment
{
    /**
     * Created in onCreateView and cleared in onDestroyView, so it is null outside the view's
     * lifetime; ProgressTask reads it through getProgressFragment.
     */
    private ProgressFragment progressFragment;

    /**
     * Null when the host activity is not a FocusProvider; each use below checks for that.
     */
    private FocusController focusHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);

        FragmentActivity activity = getActivity();
        if (activity instanceof FocusProvider)
        {
            focusHandler = ((FocusProvider) activity).provideFocusHandler();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState)
    {
        // The dialog is made before the subclass builds its content, so getProgressFragment is
        // non-null for the whole view lifetime.
        progressFragment = ProgressFragment.factory.create();
        return createContentView(inflater, container);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Only a dialog that is added and visible is dismissed; in every case the reference is
        // dropped, so the next view gets a new one.
        if (null != progressFragment)
        {
            if (progressFragment.isAdded() &&
                progressFragment.isVisible())
            {
                progressFragment.dismiss();
            }
            progressFragment = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Passing the idle state hides the highlight and then shows it again for the newly created
        // view.
        refreshFocus(RecyclerView.SCROLL_STATE_IDLE);
    }

    private void hideFocus(@NonNull RecyclerView v)
    {
        if (null != focusHandler)
        {
            focusHandler.setVisible(false);
        }
    }

    /**
     * Hides the highlight first and shows it again only when scrolling has stopped; for example
     * SCROLL_STATE_DRAGGING leaves it hidden, while SCROLL_STATE_IDLE turns it back on.
     */
    private void refreshFocus(int newState)
    {
        if (null != focusHandler)
        {
            focusHandler.setVisible(false);
        }

        if (RecyclerView.SCROLL_STATE_IDLE == newState &&
            null != focusHandler)
        {
            focusHandler.setVisible(true);
        }
    }

    public BaseFragment()
    {
        // The scroll listener is created but neither kept nor registered.
        new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                             int newState)
            {
                refreshFocus(newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy)
            {
                hideFocus(rv);
            }
        };
    }

    /**
     * Subclasses inflate and return their root view here; onCreateView calls it after the progress
     * dialog has been created.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * Does nothing without a focus controller; otherwise builds an effect from the scale and
     * translationZ and lets the controller apply it to view.
     */
    protected final void applyFocus(@NonNull View view, float scale, float translationZ)
    {
        if (null != focusHandler)
        {
            // The one scale is passed for both the x and the y scale.
            Effect effect = FocusEffects.instance.create(scale, scale, translationZ);
            focusHandler.applyEffect(view, effect);
        }
    }

    protected final FocusController getFocusHandler()
    {
        return focusHandler;
    }

    public final ProgressFragment getProgressFragment()
    {
        return progressFragment;
    }

    /**
     * A new Handler on the main looper runs action on the UI thread after delayMillis, even when
     * called from a background thread; nothing ties the post to the fragment's lifecycle.
     */
    public final void runDelayed(long delayMillis, @NonNull Function0<Unit> action)
    {
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedAction(action), delayMillis);
    }

    /**
     * Implemented by a host activity to share its focus controller with fragments when they
     * attach.
     */
    public interface FocusProvider
    {
        FocusController provideFocusHandler();
    }

    /**
     * kind picks the dialog in ShowDialogTask: 0 opens an alert and 1 a confirm dialog, both given
     * action; other values open nothing.
     */
    public final void showInfoDialog(int kind, @NonNull String message,
                                     @NonNull Function0<Unit> action)
    {
        FragmentActivity activity = getActivity();

        if (null != activity)
        {
            activity.runOnUiThread(new ShowDialogTask(activity, kind, message, action));
        }
    }

    /**
     * kind 0 sets the message and shows the progress dialog if it is not yet added; kind 1
     * dismisses it; other values do nothing (see ProgressTask).
     */
    public final void showProgressDialog(int kind, @NonNull String message)
    {
        FragmentActivity activity = getActivity();

        if (null != activity)
        {
            activity.runOnUiThread(new ProgressTask(activity, this, kind, message));
        }
    }

    /**
     * kind 0 and 1 call ToastUtil.show with false and true respectively; other values show
     * nothing.
     */
    public final void showToast(int kind, @NonNull String message)
    {
        FragmentActivity activity = getActivity();
        if (null != activity)
        {
            activity.runOnUiThread(new ToastTask(activity, kind, message));
        }
    }
}
