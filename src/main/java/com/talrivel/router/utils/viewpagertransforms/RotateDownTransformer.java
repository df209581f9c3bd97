/*
 * Swings pages about their bottom-centre point, so a page tilts as it moves away from position 0.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Rotate down transformer.
 */
public class RotateDownTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        // The two factors give 18.75 degrees per unit. Position 1 rotates 18.75 degrees clockwise,
        // and -1 rotates the same amount counter-clockwise.
        final float rotation = ROT_MOD * position * -1.25f;
        view.setPivotX(width * 0.5f);
        view.setPivotY(height);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
