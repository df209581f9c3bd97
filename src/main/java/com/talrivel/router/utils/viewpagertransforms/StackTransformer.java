/*
 * Pages at or above position 0 shift left by width times position; pages below 0 keep no shift.
 */
package com.talrivel.router.utils.viewpagertransforms;

import android.view.View;

/**
 * Stack transformer.
 */

public class StackTransformer extends ABaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        // Position 0.5 on a 1000px page gives -500.
        float translationX = position < 0 ? 0f : -view.getWidth() * position;
        view.setTranslationX(translationX);
    }
}
