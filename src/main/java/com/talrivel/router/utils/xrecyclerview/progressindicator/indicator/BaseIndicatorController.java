package com.talrivel.router.utils.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * An indicator drawn into, and animating, the view it is given as target.
 */
public abstract class BaseIndicatorController {

    private View target;
    private List<Animator> animators;

    public void setTarget(View target) {
        this.target = target;
    }

    public View getTarget() {
        return target;
    }

    public int getWidth() {
        return target.getWidth();
    }

    public int getHeight() {
        return target.getHeight();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    /** Creates the animators on the first run, then starts or cancels them. */
    public void setAnimating(boolean run) {
        if (animators == null) {
            if (run) {
                animators = createAnimation();
            }
            return;
        }
        for (Animator animator : animators) {
            if (!run) {
                animator.cancel();
            } else if (!animator.isStarted()) {
                animator.start();
            }
        }
    }
}
