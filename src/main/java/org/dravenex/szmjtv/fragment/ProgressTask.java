/*
 * Runnable that showProgressDialog posts to the UI thread to show or hide the fragment's progress
 * dialog. kind 0 updates the message and, if the dialog is not yet added, shows it through the
 * activity's support fragment manager under the tag "BA"; kind 1 dismisses it when it is added and
 * visible; other kinds do nothing.
 */
package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

final class ProgressTask implements Runnable
{
    final BaseFragment fragment;

    final int kind;

    final FragmentActivity activity;

    final String message;

    ProgressTask(@NonNull FragmentActivity activity, @NonNull BaseFragment fragment,
                 int kind, @NonNull String message)
    {
        super();

        this.activity = activity;
        this.fragment = fragment;
        this.kind = kind;
        this.message = message;
    }

    @Override
    public final void run()
    {
        switch (kind)
        {
            case 0:
            {
                // The progress fragment is null once the fragment's view is destroyed, so each
                // read is null-checked and the task then does nothing.
                ProgressFragment progress = fragment.getProgressFragment();
                if (null != progress)
                {
                    progress.setMessage(message);
                }

                progress = fragment.getProgressFragment();
                // The isAdded check keeps an already added dialog from being shown twice; a second
                // kind 0 call only changes its message.
                if (null != progress && !progress.isAdded())
                {
                    progress = fragment.getProgressFragment();
                    if (null != progress)
                    {
                        progress.show(activity.getSupportFragmentManager(), "BA");
                    }
                }
            } break;

            case 1:
            {
                ProgressFragment progress = fragment.getProgressFragment();
                // Dismiss runs only for a dialog that is both added and visible.
                if (null != progress && progress.isAdded())
                {
                    progress = fragment.getProgressFragment();
                    if (null != progress && progress.isVisible())
                    {
                        progress = fragment.getProgressFragment();
                        if (null != progress)
                        {
                            progress.dismiss();
                        }
                    }
                }
            } break;
        }
    }
}
