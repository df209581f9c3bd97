/*
 * Draws a switch from the checked state of CompoundButton, whose click toggles it. Each state has
 * its own track color, and a white thumb sits at the right when checked and at the left when not.
 */
package com.talrivel.router.view.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch (a rounded track with a round thumb) that a tap toggles.
 */
public class SwitchButton extends CompoundButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CompoundButton toggles in performClick, so the view must be clickable to react to taps.
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The radius is half the height, so the track ends are semicircles: 30dp at density 2
        // gives r 30px and a 27px thumb, leaving a 3px rim.
        float r = h / 2;
        paint.setColor(isChecked() ? 0xFF2196F3 : 0xFFCCCCCC);
        canvas.drawRoundRect(new RectF(0, 0, w, h), r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(isChecked() ? w - r : r, r, r - 3, paint);
    }
}
