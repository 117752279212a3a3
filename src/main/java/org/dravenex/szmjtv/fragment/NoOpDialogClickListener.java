/*
 * Ignores every dialog button press; the single INSTANCE can be reused wherever a listener is
 * required.
 */
package org.dravenex.szmjtv.fragment;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
