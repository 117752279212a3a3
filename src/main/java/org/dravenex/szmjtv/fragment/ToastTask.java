/*
 * Runnable that showToast posts to the UI thread to show message through ToastUtil.show. kind 0
 * passes false and kind 1 passes true as the last argument; any other kind shows nothing.
 */
package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import org.dravenex.szmjtv.util.support.ToastUtil;

final class ToastTask implements Runnable
{
    final int kind;

    final FragmentActivity activity;

    final String message;

    ToastTask(@NonNull FragmentActivity activity, int kind, @NonNull String message)
    {
        super();

        this.activity = activity;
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
                ToastUtil.show(activity, message, false);
            } break;

            case 1:
            {
                ToastUtil.show(activity, message, true);
            } break;
        }
    }
}
