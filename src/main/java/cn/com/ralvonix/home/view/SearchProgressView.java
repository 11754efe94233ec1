package cn.com.ralvonix.home.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.com.ralvonix.home.R;

/**
 * Progress view
 */
public class SearchProgressView extends View {
    //paint
    private Paint paintCircle;
    private Paint paintArc;

    //view Scale
    private int viewWidth;
    private int viewHeight;

    // brush thickness
    private int strokeWidth = 10;

    private float angle;

    /**
     * Sets the angle
     *
     * @param progress
     */
    public void setAngle(float progress) {
        // progress is a percentage, and the arc shows what remains: 25 gives 270 degrees, 100
        // gives 0, and 0 gives a full circle.
        this.angle = 360 - (360 * progress / 100);
        invalidate();
    }

    // construction method
    public SearchProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintArc = new Paint();
        paintArc.setAntiAlias(true);
        paintArc.setColor(getResources().getColor(R.color.rippelColor)); // Sets the color of the arc
        paintArc.setStrokeWidth(strokeWidth);// line width
        paintArc.setStyle(Paint.Style.STROKE);

    }

    /**
     * Sets the view size
     *
     * @param width
     * @param height
     */
    public void setScale(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        invalidate();
    }

    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The bounds come from setScale, not from measuring, so nothing shows before it is called.
        // Insetting by strokeWidth keeps the stroke inside the view. The arc starts at -90 degrees
        // (12 o'clock) and sweeps clockwise.
        RectF rectF = new RectF(strokeWidth, strokeWidth, viewWidth - strokeWidth, viewHeight - strokeWidth);
        // Draw an arc
        canvas.drawArc(rectF, -90, angle, false, paintArc);
    }
}
