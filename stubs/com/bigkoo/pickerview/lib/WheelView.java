// Stand-in for the com.bigkoo.pickerview library: a vertical wheel of text items; drag or fling to choose one,
// tap an item above or below the middle to move to it. setCurrentItem does not call the listener; a user scroll does.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING_MULTIPLIER = 1.8f;

    private WheelAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    private boolean isLoop = false;
    private int selectedItem = 0;
    private float dragOffset = 0;
    private float textSize;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);

    private VelocityTracker velocityTracker;
    private float downY;
    private float lastY;
    private boolean dragging;
    private final int touchSlop;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paintOuterText.setColor(Color.parseColor("#A8A8A8"));
        paintOuterText.setTextAlign(Paint.Align.CENTER);
        paintCenterText.setColor(Color.parseColor("#2A2A2A"));
        paintCenterText.setTextAlign(Paint.Align.CENTER);
        paintIndicator.setColor(Color.parseColor("#D5D5D5"));
        paintIndicator.setStrokeWidth(getResources().getDisplayMetrics().density);
        setTextSizePx(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    private void setTextSizePx(float size) {
        textSize = size;
        paintOuterText.setTextSize(size);
        paintCenterText.setTextSize(size);
    }

    /**
     * Multiplies by scaledDensity, so the size follows the user's font scale; the library's wheel
     * multiplies by density instead.
     */
    public final void setTextSize(float size) {
        if (size > 0.0F) {
            setTextSizePx(size * getResources().getDisplayMetrics().scaledDensity);
            requestLayout();
            invalidate();
        }
    }

    public final void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final void setCurrentItem(int currentItem) {
        selectedItem = currentItem;
        dragOffset = 0;
        invalidate();
    }

    public final int getCurrentItem() {
        return selectedItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    private float itemHeight() {
        return textSize * LINE_SPACING_MULTIPLIER;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private String textAt(int index) {
        Object item = adapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        for (int i = 0; i < count(); i++) {
            maxWidth = Math.max(maxWidth, (int) paintCenterText.measureText(textAt(i)));
        }
        int wantedWidth = maxWidth + (int) (textSize * 2) + getPaddingLeft() + getPaddingRight();
        int wantedHeight = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float top = centerY - itemHeight / 2;
        float bottom = centerY + itemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, paintIndicator);
        canvas.drawLine(0, bottom, getWidth(), bottom, paintIndicator);
        if (count == 0) {
            return;
        }
        // Rows are drawn flat, evenly spaced and unscaled; the library's wheel bends them around a
        // cylinder by scaling each row with the sine of its angle.
        float position = selectedItem - dragOffset / itemHeight;
        int half = (int) Math.ceil(getHeight() / itemHeight / 2) + 1;
        int first = (int) Math.floor(position) - half;
        int last = (int) Math.ceil(position) + half;
        Paint.FontMetrics metrics = paintCenterText.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (isLoop) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centerY + (i - position) * itemHeight;
            boolean center = Math.abs(y - centerY) < itemHeight / 2;
            canvas.drawText(textAt(index), centerX, y + baselineShift, center ? paintCenterText : paintOuterText);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    dragOffset += event.getY() - lastY;
                    invalidate();
                }
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float itemHeight = itemHeight();
                float target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float fling = velocityTracker.getYVelocity() * 0.15f;
                    target = selectedItem - (dragOffset + fling) / itemHeight;
                } else {
                    target = selectedItem + (event.getY() - getHeight() / 2f) / itemHeight;
                }
                settle(Math.round(target));
                releaseTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(Math.round(selectedItem - dragOffset / itemHeight()));
                releaseTracker();
                break;
        }
        return true;
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }

    private void settle(int target) {
        int count = count();
        if (isLoop) {
            target = ((target % count) + count) % count;
        } else {
            target = Math.max(0, Math.min(count - 1, target));
        }
        selectedItem = target;
        dragOffset = 0;
        invalidate();
        // Calls the listener at once, inside the touch event; the library's wheel posts the call
        // about 200 ms later, passing getCurrentItem().
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(selectedItem);
        }
    }
}
