/*
 * Does nothing when a dialog button is pressed; the shared INSTANCE serves every caller needing
 * such a listener.
 */
package org.dravenex.szmjtv.fragment;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    public static final EmptyDialogClickListener INSTANCE = new EmptyDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
