/*
 * Flips pages about their horizontal centre line and hides a page once it has turned past edge-on.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Flip vertical transformer.
 */

public class FlipVerticalTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        final float rotation = -180f * position;
        // Hidden once |position| exceeds 0.5. For example, position 0.6 gives -108 degrees and
        // alpha 0.
        view.setAlpha(rotation > 90f || rotation < -90f ? 0 : 1);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setRotationX(rotation);
    }
}
