/*
 * Describes a focus highlight that can be shown or hidden and that applies an Effect to a view.
 * FocusEffects.instance turns x and y scale plus translationZ into an Effect through
 * EffectTypes.FocusEffectFactory, EffectProvider returns a new EffectTypes builder, and
 * FocusPicker chooses an effect from the new and old focused views.
 */
package org.dravenex.szmjtv.focus;

import android.view.View;

public interface FocusController
{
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
        Effect pickEffect(View currFocus, View oldFocus);
    }

    public final class FocusEffects
    {
        public static final FocusEffects instance = new FocusEffects();

        public final Effect create(float scaleX, float scaleY, float translationZ)
        {
            return EffectTypes.FocusEffectFactory.instance.create(scaleX, scaleY, translationZ);
        }

        private FocusEffects() { }
    }

    boolean isVisible();

    void setVisible(boolean visible);

    void applyEffect(View view, Effect effect);
}
