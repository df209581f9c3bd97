/*
 * Draws a fixed 120-degree arc and spins the target view endlessly, so the arc appears to circle.
 */
package com.talrivel.router.utils.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class SemiCircleSpinIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        // Angles start at 3 o'clock and grow clockwise, so the arc spans the right side from -60
        // to +60 degrees.
        canvas.drawArc(rect, -60, 120, false, paint);
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(getTarget(),"rotation", 0f, 180f,360f);
        rotateAnim.setDuration(600);
        // The keyframes 0, 180 and 360 over 600 ms make one full turn per cycle. Since 360 matches
        // 0, the infinite repeats show no jump.
        rotateAnim.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
}
