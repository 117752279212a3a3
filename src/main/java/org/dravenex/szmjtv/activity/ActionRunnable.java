package org.dravenex.szmjtv.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the action posted by {@link BaseActivity#runDelayed(long, Function0)}.
 */
final class ActionRunnable implements Runnable {
    /**
     * Final, so the action posted cannot change after construction.
     */
    final Function0<Unit> action;

    ActionRunnable(Function0<Unit> action) {
        this.action = action;
    }

    @Override
    public final void run() {
        // Runs on whichever thread posts this runnable; the return value is discarded.
        action.invoke();
    }
}
