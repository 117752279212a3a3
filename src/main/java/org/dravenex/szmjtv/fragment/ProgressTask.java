package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows or dismisses the fragment's progress dialog; it reads the dialog afresh before each step,
 * since it may be dropped between calls.
 */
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
                // The message is set before showing, so the dialog opens with current text.
                ProgressFragment f1 = fragment.getProgressFragment();
                if (null != f1)
                {
                    f1.setMessage(message);
                }

                f1 = fragment.getProgressFragment();
                // Skips show when already added, which avoids adding the same fragment twice.
                if (null != f1 && !f1.isAdded())
                {
                    f1 = fragment.getProgressFragment();
                    if (null != f1)
                    {
                        FragmentManager manager =
                            activity.getSupportFragmentManager();
                        Intrinsics.checkNotNullExpressionValue(manager, "supportFragmentManager");
                        f1.show(manager, "BA");
                    }
                }
            } break;

            case 1:
            {
                ProgressFragment f1 = fragment.getProgressFragment();
                // Dismisses only a dialog that is both added and visible.
                if (null != f1 && f1.isAdded())
                {
                    f1 = fragment.getProgressFragment();
                    if (null != f1 && f1.isVisible())
                    {
                        f1 = fragment.getProgressFragment();
                        if (null != f1)
                        {
                            f1.dismiss();
                        }
                    }
                }
            } break;
        }
    }
}
