package org.dravenex.szmjtv.focus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Scales and raises the focused view, settles the previous one back, and lays a border image
 * over the focused view's scaled bounds while the indicator is visible.
 */
public final class FocusHighlighter implements FocusController
{
    private static final long DURATION = 150L;

    private final ImageView border;
    private View focused;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private boolean visible;
    private float borderX;
    private float borderY;

    public FocusHighlighter(ImageView border)
    {
        this.border = border;
        border.setVisibility(View.INVISIBLE);
        // The border's left and top can change when its size does, so its offset is set again
        // after every layout.
        border.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> moveBorder());
    }

    @Override
    public boolean isVisible()
    {
        return visible;
    }

    @Override
    public void setVisible(boolean visible)
    {
        this.visible = visible;
        if (visible)
        {
            placeBorder();
        }
        border.setVisibility(visible && focused != null ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void applyEffect(View view, Effect effect)
    {
        if (focused != null && focused != view)
        {
            focused.animate().scaleX(1f).scaleY(1f).translationZ(0f).setDuration(DURATION).start();
        }
        focused = view;
        if (effect instanceof EffectTypes.ScaleEffect)
        {
            EffectTypes.ScaleEffect scale = (EffectTypes.ScaleEffect) effect;
            scaleX = scale.getScaleX();
            scaleY = scale.getScaleY();
            view.animate()
                .scaleX(scaleX)
                .scaleY(scaleY)
                .translationZ(scale.getTranslationZ())
                .setDuration(DURATION)
                .start();
        }
        if (visible)
        {
            placeBorder();
            border.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sizes the border to the focused view's bounds at its target scale, around the view's centre.
     */
    private void placeBorder()
    {
        if (focused == null ||
            !(focused.getParent() instanceof View) ||
            !(border.getParent() instanceof View))
        {
            return;
        }
        int[] itemParent = new int[2];
        int[] borderParent = new int[2];
        ((View) focused.getParent()).getLocationInWindow(itemParent);
        ((View) border.getParent()).getLocationInWindow(borderParent);

        float width = focused.getWidth() * scaleX;
        float height = focused.getHeight() * scaleY;
        float centerX = itemParent[0] + focused.getLeft() + focused.getWidth() / 2f;
        float centerY = itemParent[1] + focused.getTop() + focused.getHeight() / 2f;
        borderX = centerX - width / 2f - borderParent[0];
        borderY = centerY - height / 2f - borderParent[1];

        ViewGroup.LayoutParams lp = border.getLayoutParams();
        int w = Math.round(width);
        int h = Math.round(height);
        if (lp != null && (lp.width != w || lp.height != h))
        {
            lp.width = w;
            lp.height = h;
            border.setLayoutParams(lp);
        }
        moveBorder();
    }

    private void moveBorder()
    {
        border.setTranslationX(borderX - border.getLeft());
        border.setTranslationY(borderY - border.getTop());
    }
}
