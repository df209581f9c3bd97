/*
 * Hosts one BaseIndicatorController. It registers itself as the controller's target and hands
 * onDraw's canvas and a gray 3dp stroke paint to the controller's draw. It starts or stops the
 * controller's animators whenever visibility or window attachment changes, so they run only while
 * the view is visible and attached.
 */
package com.talrivel.router.utils.xrecyclerview.progressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.talrivel.router.utils.xrecyclerview.progressindicator.indicator.BaseIndicatorController;

/**
 * Sizes (30dp square unless told), draws and animates an indicator; it runs only while shown.
 */
public class IndicatorView extends View {

    private final BaseIndicatorController indicator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorView(Context context, BaseIndicatorController indicator) {
        super(context);
        this.indicator = indicator;
        indicator.setTarget(this);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 30dp is the wanted size; resolveSize lets an exact or smaller parent spec win, such as
        // the 30dp box RefreshHeader gives it.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        indicator.draw(canvas, paint);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Without a window token the view isn't attached yet, so starting waits for
        // onAttachedToWindow.
        indicator.setAnimating(visibility == VISIBLE && getWindowToken() != null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        indicator.setAnimating(getVisibility() == VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping before super keeps the animators from running on behalf of a detached view.
        indicator.setAnimating(false);
        super.onDetachedFromWindow();
    }
}
