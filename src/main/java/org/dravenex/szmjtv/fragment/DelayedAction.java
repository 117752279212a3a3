package org.dravenex.szmjtv.fragment;

import androidx.annotation.NonNull;

final class DelayedAction implements Runnable
{
    final e.x.b.a action;

    /**
     * The action is run once per posted delay, on whichever thread runs this Runnable.
     */
    DelayedAction(@NonNull e.x.b.a action)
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
