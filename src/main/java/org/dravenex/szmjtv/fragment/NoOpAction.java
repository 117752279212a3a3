package org.dravenex.szmjtv.fragment;

import e.r;
import e.x.c.m;

/**
 * Shared action that does nothing, used as the default dialog callback.
 */
final class NoOpAction extends m implements e.x.b.a
{
    public static final NoOpAction instance;

    static
    {
        instance = new NoOpAction();
    }

    NoOpAction()
    {
        super(0);
    }

    @Override
    public Object invoke()
    {
        doNothing();
        return r.ʻ;
    }

    public final void doNothing() { }
}
