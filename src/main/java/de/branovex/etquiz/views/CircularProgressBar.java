/*
 * Draws the bar's progress as a ring: a light grey full circle with a green arc on top, starting
 * at the top and sweeping clockwise in proportion to progress over max. animateProgressTo moves
 * the progress between two values over 1500 ms, calls setProgress on every frame, and reports
 * start, each value and the end to a listener.
 */
package de.branovex.etquiz.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A ProgressBar that draws its progress as a ring and can animate it from one value to another.
 */
public class CircularProgressBar extends ProgressBar {

    /**
     * Callbacks for animateProgressTo. The listener is dereferenced in every callback, so callers
     * must pass a non-null one.
     */
    public interface ProgressAnimationListener {
        void onAnimationStart();
        void onAnimationProgress(int progress);
        void onAnimationFinish();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();

    public CircularProgressBar(Context context, AttributeSet attrs) {
        // the horizontal style's determinate progress, drawn below as a ring
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, so a 200×100 view gets a 10 px ring.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mPaint.setStrokeWidth(stroke);
        // The ring is inset by half the stroke so that the outer edge of the stroke meets the view
        // bounds instead of being clipped.
        mRing.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawArc(mRing, 0, 360, false, mPaint);
        mPaint.setColor(Color.rgb(0x27, 0xAE, 0x60));
        // For example, progress 25 of max 100 gives a 90° sweep. When max is 0 the sweep is 0,
        // which avoids dividing by zero.
        float sweep = getMax() > 0 ? 360f * getProgress() / getMax() : 0;
        // Starting at -90° puts the start of the arc at twelve o'clock.
        canvas.drawArc(mRing, -90, sweep, false, mPaint);
    }

    /**
     * Animates the progress from one value to the other and reports each value on the way.
     */
    public void animateProgressTo(int from, int to, final ProgressAnimationListener listener) {
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields boxed Integers. Each frame both redraws the bar and reports the
                // same value, so the listener sees what is drawn.
                int progress = (Integer) animation.getAnimatedValue();
                setProgress(progress);
                listener.onAnimationProgress(progress);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationFinish();
            }
        });
        animator.start();
    }
}
