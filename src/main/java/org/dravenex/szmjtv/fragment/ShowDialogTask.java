/*
 * Runnable that showInfoDialog posts to the UI thread to open a dialog through ToastUtil with the
 * given message. kind 0 opens an alert dialog and kind 1 a confirm dialog, each with action as a
 * callback and false as the last argument; other kinds open nothing.
 */
package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.dravenex.szmjtv.util.support.ToastUtil;

final class ShowDialogTask implements Runnable
{
    final Function0<Unit> action;

    final int kind;

    final FragmentActivity activity;

    final String message;

    ShowDialogTask(@NonNull FragmentActivity activity, int kind,
                   String message, Function0<Unit> action)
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
        switch (kind)
        {
            case 0:
            {
                // The remaining arguments are passed as null, leaving those parts to ToastUtil's
                // own handling.
                ToastUtil.showAlertDialog(activity, null,
                                     message, null,
                                     action, false);
            } break;

            case 1:
            {
                ToastUtil.showConfirmDialog(activity, null,
                                         message, null,
                                         action, null, null, false);
            } break;
        }
    }
}
