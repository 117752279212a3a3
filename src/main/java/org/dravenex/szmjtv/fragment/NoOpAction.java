/*
 * Zero-arity Kotlin lambda that does nothing and returns Unit; the shared instance can be passed
 * wherever a Function0<Unit> callback is required.
 */
package org.dravenex.szmjtv.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpAction extends Lambda<Unit> implements Function0<Unit>
{
    public static final NoOpAction instance = new NoOpAction();

    NoOpAction()
    {
        super(0);
    }

    @Override
    public Unit invoke()
    {
        doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() { }
}
