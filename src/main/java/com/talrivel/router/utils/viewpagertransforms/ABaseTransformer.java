package com.talrivel.router.utils.viewpagertransforms;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Base of the page transformers: pages outside (-1, 1) are hidden and, unless paging is enabled,
 * each page is held in place so that onTransform alone moves it.
 */
public abstract class ABaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    /** True keeps ViewPager's own sliding of the page. */
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(isPagingEnabled() ? 0f : -page.getWidth() * position);
        page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
        onTransform(page, position);
    }
}
