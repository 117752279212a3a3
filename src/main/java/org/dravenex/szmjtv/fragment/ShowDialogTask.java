package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import org.dravenex.szmjtv.util.support.ToastUtil;

/**
 * Runs on the UI thread; kinds other than 0 and 1 do nothing.
 */
final class ShowDialogTask implements Runnable
{
    final e.x.b.a action;

    final int kind;

    final FragmentActivity activity;

    final String message;

    ShowDialogTask(@NonNull FragmentActivity activity, int kind,
                   String message, e.x.b.a action)
    {
        super();

        this.activity = activity;
        this.kind = kind;
        this.message = message;
        this.action = action;
    }

    @Override
    public final void run()
    {
        // The last two arguments are the default-value mask and its marker.
        switch (kind)
        {
            case 0:
            {
                ToastUtil.showDialog(activity, null,
                                     message, null,
                                     action, false, 21, null);
            } break;

            case 1:
            {
                ToastUtil.showDialogFull(activity, null,
                                         message, null,
                                         action, null, null, false, 117, null);
            } break;
        }
    }
}
