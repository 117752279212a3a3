package org.dravenex.szmjtv.focus;

/**
 * The focus effects a FocusController applies.
 */
public final class EffectTypes
{
    private EffectTypes() { }

    /**
     * Scales the focused view and raises it by a translation on the Z axis.
     */
    public static final class ScaleEffect extends FocusController.Effect
    {
        private final float scaleX;
        private final float scaleY;
        private final float translationZ;

        ScaleEffect(float scaleX, float scaleY, float translationZ)
        {
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translationZ = translationZ;
        }

        public float getScaleX()
        {
            return scaleX;
        }

        public float getScaleY()
        {
            return scaleY;
        }

        public float getTranslationZ()
        {
            return translationZ;
        }
    }

    public static final class Builder
    {
        public Builder() { }
    }

    public static final class FocusEffectFactory
    {
        public static final FocusEffectFactory instance = new FocusEffectFactory();

        private FocusEffectFactory() { }

        public FocusController.Effect create(float scaleX, float scaleY, float translationZ)
        {
            return new ScaleEffect(scaleX, scaleY, translationZ);
        }
    }
}
