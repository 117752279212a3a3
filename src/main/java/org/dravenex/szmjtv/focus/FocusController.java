package org.dravenex.szmjtv.focus;

import android.view.View;

public interface FocusController
{
    /**
     * Marker type for a focus effect; instances come from FocusEffects or the effect builder.
     */
    public abstract class Effect
    {

    }

    public final class EffectProvider
    {
        public final EffectTypes.Builder createEffect()
        {
            return new EffectTypes.Builder();
        }
    }

    public interface FocusPicker
    {
        public Effect pickEffect(View currFocus, View oldFocus);
    }

    public final class FocusEffects
    {
        /**
         * Single shared instance; the private constructor stops others being made.
         */
        public static final FocusEffects instance;

        static
        {
            instance = new FocusEffects();
        }

        public final Effect create(float f1, float f2, float f3)
        {
            return EffectTypes.FocusEffectFactory.instance.create(f1, f2, f3);
        }

        private FocusEffects() { }
    }

    /**
     * Implementations show or hide the focus indicator through setVisible and report it here.
     */
    public abstract boolean isVisible();

    public abstract void setVisible(boolean z);

    public abstract void applyEffect(View view, Effect effect);
}
