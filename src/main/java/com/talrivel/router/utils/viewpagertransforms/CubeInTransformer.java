/*
 * Turns each page about its vertical axis from one side edge and its top, so neighbouring pages
 * swing like cube faces.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Cube in transformer.
 */
public class CubeInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setPivotX(position > 0 ? 0 : view.getWidth());
        view.setPivotY(0);
        // The pivot is the left edge for positive positions. Position 0.5 gives -45 degrees.
        view.setRotationY(-90f * position);
    }

    @Override
    public boolean isPagingEnabled() {
        return true;
    }
}
