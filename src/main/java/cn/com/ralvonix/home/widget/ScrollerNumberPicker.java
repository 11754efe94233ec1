package cn.com.ralvonix.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * A vertical wheel of texts. The selected item sits in the middle row between two lines; the
 * rows above and below show its neighbours. Dragging or flinging turns the wheel; it comes to
 * rest on an item. While it turns the listener hears selecting(index, text) for each item that
 * passes the middle, and endSelect(index, text) when it rests. setData and setDefault move it
 * without telling the listener.
 */
public class ScrollerNumberPicker extends View {

    private static final int SHOW_COUNT = 5;

    private ArrayList<String> mData = new ArrayList<>();
    private int mSelected;
    /** Scroll position in px: item i is in the middle when it is i * item height. */
    private int mScrollY;
    private int mItemHeight;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mLastY;
    private boolean mTouching;
    private boolean mMoving;

    private OnSelectListener onSelectListener;

    public ScrollerNumberPicker(Context context) {
        this(context, null);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new Scroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(2);
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    /**
     * Shows these items; the selected index stays (within the new list).
     */
    public void setData(ArrayList<String> data) {
        mData = data == null ? new ArrayList<String>() : data;
        setDefault(mSelected);
    }

    /**
     * Puts the item at index in the middle, at once.
     */
    public void setDefault(int index) {
        mScroller.forceFinished(true);
        mMoving = false;
        mSelected = clampIndex(index);
        mScrollY = mSelected * mItemHeight;
        invalidate();
    }

    /**
     * The text of the item in the middle; "" when there are none.
     */
    public String getSelectedText() {
        return mData.isEmpty() ? "" : mData.get(mSelected);
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(mData.size() - 1, index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultHeight = (int) (SHOW_COUNT * 40 * getResources().getDisplayMetrics().density);
        int defaultWidth = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(defaultWidth, widthMeasureSpec), resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemHeight = Math.max(1, h / SHOW_COUNT);
        mScrollY = mSelected * mItemHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mItemHeight <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float middleTop = getHeight() / 2f - mItemHeight / 2f;
        canvas.drawLine(0, middleTop, getWidth(), middleTop, mLinePaint);
        canvas.drawLine(0, middleTop + mItemHeight, getWidth(), middleTop + mItemHeight, mLinePaint);
        int first = mScrollY / mItemHeight - SHOW_COUNT / 2 - 1;
        int last = mScrollY / mItemHeight + SHOW_COUNT / 2 + 1;
        for (int i = Math.max(0, first); i <= Math.min(mData.size() - 1, last); i++) {
            float top = middleTop + i * mItemHeight - mScrollY;
            float distance = Math.abs(top - middleTop) / mItemHeight;
            boolean middle = distance < 0.5f;
            mPaint.setColor(middle ? Color.BLACK : Color.GRAY);
            mPaint.setTextSize(mItemHeight * (middle ? 0.6f : 0.45f));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = top + mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mData.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mData.isEmpty() || mItemHeight <= 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mTouching = true;
                mLastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mMoving = true;
                moveTo((int) (mScrollY + mLastY - event.getY()));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    mMoving = true;
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, (mData.size() - 1) * mItemHeight);
                    invalidate();
                } else {
                    settle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            moveTo(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                settle();
            } else {
                invalidate();
            }
        }
    }

    /**
     * Moves to the nearest item; when it is there, the wheel rests and endSelect is told.
     */
    private void settle() {
        int target = clampIndex(Math.round(mScrollY / (float) mItemHeight)) * mItemHeight;
        if (target != mScrollY) {
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            invalidate();
            return;
        }
        if (mMoving && !mTouching) {
            mMoving = false;
            if (onSelectListener != null) {
                onSelectListener.endSelect(mSelected, getSelectedText());
            }
        }
    }

    private void moveTo(int y) {
        mScrollY = Math.max(0, Math.min((mData.size() - 1) * mItemHeight, y));
        int index = clampIndex(Math.round(mScrollY / (float) mItemHeight));
        if (index != mSelected) {
            mSelected = index;
            if (onSelectListener != null) {
                onSelectListener.selecting(mSelected, getSelectedText());
            }
        }
        invalidate();
    }

    public interface OnSelectListener {
        /**
         * The wheel came to rest on the item at index id.
         */
        void endSelect(int id, String text);

        /**
         * The item at index id passed the middle while the wheel turns.
         */
        void selecting(int id, String text);
    }
}
