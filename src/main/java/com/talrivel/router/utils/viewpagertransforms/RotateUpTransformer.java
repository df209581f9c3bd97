/*
 * Swings pages about their top-centre point by -15 degrees per unit of position, so position 1
 * turns 15 degrees counter-clockwise.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Rotate up transformer.
 */

public class RotateUpTransformer extends ABaseTransformer {

    private static final float ROT_MOD = -15f;

    @Override
    protected void onTransform(View view, float position) {
        final float width = view.getWidth();
        final float rotation = ROT_MOD * position;
        view.setPivotX(width * 0.5F);
        view.setPivotY(0.0F);
        // Set to zero on every call, so any horizontal offset left on the view does not remain.
        view.setTranslationX(0.0F);
        view.setRotation(rotation);
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }
}
