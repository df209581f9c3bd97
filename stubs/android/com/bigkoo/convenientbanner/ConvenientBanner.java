// Stand-in for com.bigkoo.convenientbanner.ConvenientBanner (ConvenientBanner 2.0.x), written from the app's callers.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.List;

/**
 * A ViewPager with one page per item, made by the holders, and a row of dots under it. While
 * turning, it moves on a page every interval; without looping it stops at the last page.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign { CENTER_HORIZONTAL }

    private final ViewPager viewPager;
    private final LinearLayout dots;
    private final Handler handler = new Handler();
    private List<T> datas;
    private int[] indicatorIds;
    private boolean canLoop = true;
    private long interval;
    private ViewPager.OnPageChangeListener pageListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int next = viewPager.getCurrentItem() + 1;
            if (next >= viewPager.getAdapter().getCount()) {
                if (!canLoop) {
                    return;
                }
                // Looping here jumps from the last page straight back to page 0. The library's
                // looping adapter instead reports many copies of the pages, so turning keeps
                // moving forward.
                next = 0;
            }
            viewPager.setCurrentItem(next);
            handler.postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = (int) (20 * getResources().getDisplayMetrics().density);
        addView(dots, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots(position);
            }
        });
    }

    public void startTurning(long millis) {
        interval = millis;
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, millis);
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public ConvenientBanner<T> setPages(final CBViewHolderCreator<? extends Holder<T>> creator, final List<T> datas) {
        this.datas = datas;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return datas.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = creator.createHolder();
                View page = holder.createView(getContext());
                holder.UpdateUI(getContext(), position, datas.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        return this;
    }

    /** ids: the drawable of the other pages' dots, then the current page's. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        dots.removeAllViews();
        int pad = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < datas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, 0, pad, 0);
            dots.addView(dot);
        }
        showDots(viewPager.getCurrentItem());
        return this;
    }

    private void showDots(int current) {
        for (int i = 0; indicatorIds != null && i < dots.getChildCount(); i++) {
            ((ImageView) dots.getChildAt(i)).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }

    /** Pages are drawn in reverse order, so a page coming in can lie under the current one. */
    public ConvenientBanner<T> setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) dots.getLayoutParams()).addRule(CENTER_HORIZONTAL);
        dots.requestLayout();
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        pageListener = listener;
        viewPager.addOnPageChangeListener(listener);
    }

    public void setcurrentitem(int index) {
        viewPager.setCurrentItem(index);
    }
}
