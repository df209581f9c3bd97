/*
 * Shrinks pages evenly as they leave position 0, anchored at their vertical middle and at the left
 * edge for negative positions, right edge otherwise.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Scale in out transformer.
 */
public class ScaleInOutTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0f ? 0f : page.getWidth());
        page.setPivotY(page.getHeight() / 2f);
        // Equals 1 - |position|, so ±0.25 gives 0.75.
        float scale = position < 0f ? position + 1f : 1f - position;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
