/*
 * Draws RIPPLE_COUNT filled rings behind the layout's children, each growing from the centre to
 * the shorter half-side and fading as it grows, spaced evenly in phase. A repeating linear
 * ValueAnimator moves a shared phase from 0 to 1 every DURATION ms and invalidates on each frame,
 * and onDraw turns that phase into ring sizes. The animator field is also the running flag: start,
 * stop and onDraw all check whether it is null.
 */
package cn.com.ralvonix.home.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import cn.com.ralvonix.home.R;

/**
 * A layout that, while its animation runs, draws rings behind its children that grow from the
 * centre outwards and fade, one after another, to show that a search is going on.
 */
public class RippleBackgroundView extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public RippleBackgroundView(Context context) {
        this(context, null);
    }

    public RippleBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleBackgroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A ViewGroup skips onDraw by default; without this the rings would never be drawn.
        setWillNotDraw(false);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getResources().getColor(R.color.rippelColor));
    }

    public void startRippleAnimation() {
        // A second call while the animation runs keeps the one animator instead of starting
        // another.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // One more frame, in which onDraw sees no animator and draws no rings.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is capped at the shorter half-side so every ring fits inside the view.
        float maxRadius = Math.min(cx, cy);
        int baseAlpha = mPaint.getAlpha();
        for (int i = 0; i < RIPPLE_COUNT; i++) {
            // Each ring lags the one before it by 1/RIPPLE_COUNT of a cycle and wraps at 1: at
            // phase 0.5 the rings are at 0.5, 0.833 and 0.167 of maxRadius, and each one's alpha
            // is baseAlpha * (1 - fraction).
            float fraction = (mPhase + i / (float) RIPPLE_COUNT) % 1f;
            mPaint.setAlpha((int) (baseAlpha * (1f - fraction)));
            canvas.drawCircle(cx, cy, maxRadius * fraction, mPaint);
            // The base alpha is restored so the next ring and the next frame scale from it, not
            // from a faded value.
            mPaint.setAlpha(baseAlpha);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the infinite animator so it stops invalidating a view that is off screen.
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }
}
