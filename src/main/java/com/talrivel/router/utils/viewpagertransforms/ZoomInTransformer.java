package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

public class ZoomInTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Scale shrinks towards 0 as the page nears ±1; ±0.25 gives 0.75. Beyond +1 the abs makes
        // the scale grow again, e.g. position 2 gives 1; below -1 it goes negative.
        float scale = position < 0 ? position + 1f : Math.abs(1f - position);

        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setPivotX(view.getWidth() * 0.5f);
        view.setPivotY(view.getHeight() * 0.5f);
        view.setAlpha(position < -1f || position > 1f ? 0f : 1f - (scale - 1f));
    }
}
