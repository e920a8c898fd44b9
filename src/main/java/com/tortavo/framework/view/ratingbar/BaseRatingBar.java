/*
 * Draws five stars as paths, a grey pass for the whole star and an amber pass clipped to the rated
 * fraction of it, sizing them from the view's bounds.
 */
package com.tortavo.framework.view.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars side by side, filled from the left up to the rating (3.5 fills three and a half).
 */
public class BaseRatingBar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private float rating;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        filledPaint.setColor(Color.parseColor("#FFB300"));
    }

    public void setRating(float rating) {
        this.rating = rating;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Stars of 20dp with 4dp between them, unless the layout sets the size.
        float density = getResources().getDisplayMetrics().density;
        int starSize = Math.round(20 * density);
        // Example at density 2: stars of 40px and gaps of 8px ask for 5 * 40 + 4 * 8 = 232 by 40,
        // which resolveSize trims to what the parent allows.
        int width = resolveSize(STAR_COUNT * starSize + (STAR_COUNT - 1) * Math.round(4 * density), widthMeasureSpec);
        int height = resolveSize(starSize, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star takes the smaller of the height and a fifth of the width, and leftover width
        // goes into the four gaps: 232 by 40 gives size 40 and gap (232 - 200) / 4 = 8.
        float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
        float gap = (getWidth() - size * STAR_COUNT) / (STAR_COUNT - 1);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            makeStar(left, (getHeight() - size) / 2f, size);
            canvas.drawPath(star, emptyPaint);
            // The part of star i to fill is rating - i clamped to 0..1: rating 3.5 gives 1, 1, 1,
            // 0.5 and 0, and ratings above 5 or below 0 fill all or none.
            float filled = Math.max(0f, Math.min(1f, rating - i));
            if (filled > 0f) {
                // Saving and restoring the canvas keeps the clip to this star's amber pass, so
                // later stars are not cut by it.
                canvas.save();
                canvas.clipRect(left, 0, left + size * filled, getHeight());
                canvas.drawPath(star, filledPaint);
                canvas.restore();
            }
        }
    }

    private void makeStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2f;
        float cy = top + size / 2f;
        float outer = size / 2f;
        float inner = outer * 0.4f;
        // Ten corners 36 degrees apart, starting at the top (-90 degrees) and switching between
        // the outer radius and an inner one at 0.4 of it, trace a five-pointed star.
        for (int point = 0; point < 10; point++) {
            float radius = point % 2 == 0 ? outer : inner;
            double angle = Math.PI / 5 * point - Math.PI / 2;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (point == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
