/*
 * Makes the list's header row grow with the user's pull. onMove changes its layout height and
 * switches between the normal and release-to-refresh states around refreshHeight. releaseAction
 * then either holds it at refreshHeight while refreshing or animates it back to 0. refreshComplete
 * marks it done and collapses it. setState alone sets the arrow, the progress view and the label,
 * so state changes go through it. The height is kept in the layout params, so they must be set
 * before getVisibleHeight is read.
 */
package com.talrivel.router.utils.xrecyclerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrivel.router.utils.xrecyclerview.progressindicator.IndicatorView;
import com.talrivel.router.utils.xrecyclerview.progressindicator.indicator.SemiCircleSpinIndicator;

/**
 * XRecyclerView's row 0: an arrow and a text while pulled, the chosen indicator while refreshing.
 * Its height is how far it is pulled out; 60dp is the height that refreshes on release.
 */
class RefreshHeader extends LinearLayout implements BaseRefreshHeader {

    /**
     * Style value for which setProgressStyle builds the semicircle IndicatorView; any other value
     * gets a plain ProgressBar.
     */
    static final int SEMI_CIRCLE_SPIN = 25;

    /**
     * 60dp in pixels: at density 2.0 it is 120, giving a 120px square icon box with a 60px arrow
     * and progress view.
     */
    final int refreshHeight;
    int state = STATE_NORMAL;
    private final ImageView arrow;
    private View progress;
    private final FrameLayout iconBox;
    private final TextView status;
    private ValueAnimator animator;

    RefreshHeader(Context context) {
        super(context);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // A starting height of 0 keeps the row collapsed until pulled, and these params must exist
        // because getVisibleHeight and setVisibleHeight read them.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        iconBox = new FrameLayout(context);
        arrow = new ImageView(context);
        iconBox.addView(arrow, new FrameLayout.LayoutParams(refreshHeight / 2, refreshHeight / 2, Gravity.CENTER));
        addView(iconBox, new LayoutParams(refreshHeight, refreshHeight));
        status = new TextView(context);
        status.setGravity(Gravity.CENTER_VERTICAL);
        addView(status, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, refreshHeight));
        // progress is still null here, which setState allows, so the header can be shown before
        // any progress style is chosen.
        setState(STATE_NORMAL);
    }

    void setArrowImageResource(int resId) {
        arrow.setImageResource(resId);
    }

    void setProgressStyle(int style) {
        // Removing the earlier view first means repeated calls leave a single progress view in the
        // box; its visibility then follows the current state.
        if (progress != null) {
            iconBox.removeView(progress);
        }
        progress = style == SEMI_CIRCLE_SPIN ? new IndicatorView(getContext(), new SemiCircleSpinIndicator()) : new ProgressBar(getContext());
        iconBox.addView(progress, new FrameLayout.LayoutParams(refreshHeight / 2, refreshHeight / 2, Gravity.CENTER));
        progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
    }

    void setState(int state) {
        this.state = state;
        // The arrow shows only in states ordered before STATE_REFRESHING and is turned 180 degrees
        // once the pull passes refreshHeight.
        arrow.setVisibility(state < STATE_REFRESHING ? VISIBLE : GONE);
        arrow.setRotation(state == STATE_RELEASE_TO_REFRESH ? 180 : 0);
        if (progress != null) {
            progress.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        }
        // The state value indexes these four labels, so it must lie from 0 to 3.
        status.setText(new String[]{"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"}[state]);
    }

    int getVisibleHeight() {
        return getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Clamped at 0 so an upward drag can't make a negative height; setting the params again
        // requests a new layout.
        lp.height = Math.max(height, 0);
        setLayoutParams(lp);
    }

    /** Animates the height to dest; back at 0 a finished refresh returns to STATE_NORMAL. */
    void smoothScrollTo(int dest) {
        // Cancelling the running animation first keeps two animators from writing the height at
        // once.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(getVisibleHeight(), dest).setDuration(300);
        animator.addUpdateListener(a -> {
            setVisibleHeight((Integer) a.getAnimatedValue());
            // Only a finished refresh is reset at height 0; a collapse after a plain pull keeps
            // the state onMove set.
            if (getVisibleHeight() == 0 && state == STATE_DONE) {
                setState(STATE_NORMAL);
            }
        });
        animator.start();
    }

    @Override
    public void onMove(float delta) {
        // Upward moves on an already closed header are ignored, so scrolling up does nothing here.
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight(getVisibleHeight() + (int) delta);
            // Refreshing and done states are kept; otherwise, with refreshHeight 120, height 130
            // gives release-to-refresh and 110 gives normal.
            if (state < STATE_REFRESHING) {
                setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
            }
        }
    }

    @Override
    public boolean releaseAction() {
        // True only when this release starts a refresh; a header already refreshing settles at
        // refreshHeight but answers false, so the caller calls onRefresh once.
        boolean startsRefresh = state == STATE_RELEASE_TO_REFRESH;
        if (startsRefresh) {
            setState(STATE_REFRESHING);
        }
        smoothScrollTo(state == STATE_REFRESHING ? refreshHeight : 0);
        return startsRefresh;
    }

    @Override
    public void refreshComplete() {
        setState(STATE_DONE);
        smoothScrollTo(0);
    }
}
