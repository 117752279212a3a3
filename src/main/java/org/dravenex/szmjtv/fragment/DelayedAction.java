/*
 * Wraps a Kotlin Function0 as a Runnable so runDelayed can post it to a Handler; run invokes it
 * and ignores the result.
 */
package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;

import kotlin.jvm.functions.Function0;

final class DelayedAction implements Runnable
{
    final Function0<?> action;

    DelayedAction(@NonNull Function0<?> action)
    {
        super();
        this.action = action;
    }

    @Override
    public final void run()
    {
        action.invoke();
    }
}
