/*
 * Turns pages about the vertical axis at mid-height. The hinge is the right edge for negative
 * positions and the left edge otherwise.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Cube out transformer.
 */
public class CubeOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position < 0f ? view.getWidth() : 0f);
        view.setPivotY(view.getHeight() * 0.5f);
        // Position -0.5 gives -45 degrees and 0.5 gives 45.
        view.setRotationY(90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
