// Stand-in for the com.aspsine.swipetoloadlayout library: wraps one scrollable target (the child from the app's
// layout, id swipe_target); pulling down at the top refreshes, pulling up at the bottom loads more, each showing a
// spinner until set back to false. setRefreshing(true) and setLoadingMore(true) call their listeners.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeToLoadLayout extends FrameLayout {

    private static final int STATUS_DEFAULT = 0;
    private static final int STATUS_REFRESHING = 1;
    private static final int STATUS_LOADING_MORE = 2;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final float mTriggerOffset;

    private View mTargetView;
    private ProgressBar mHeaderView;
    private ProgressBar mFooterView;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private int mStatus = STATUS_DEFAULT;

    private float mInitDownY;
    private float mPullOffset;
    private boolean mPulling;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerOffset = 64 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // Takes the first child as the target whatever its id, whereas the library looks the
            // target up by the id swipe_target.
            mTargetView = getChildAt(0);
        }
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        // The spinners are made here, whereas the library uses the layout's own views with the ids
        // swipe_refresh_header and swipe_load_more_footer as header and footer.
        mHeaderView = new ProgressBar(getContext());
        mHeaderView.setIndeterminate(true);
        mHeaderView.setVisibility(GONE);
        addView(mHeaderView, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        mFooterView = new ProgressBar(getContext());
        mFooterView.setIndeterminate(true);
        mFooterView.setVisibility(GONE);
        addView(mFooterView, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return mStatus == STATUS_REFRESHING;
    }

    public boolean isLoadingMore() {
        return mStatus == STATUS_LOADING_MORE;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (mStatus != STATUS_DEFAULT) {
                return;
            }
            mStatus = STATUS_REFRESHING;
            showIndicators();
            // The listener runs on the next main-looper pass with no animation, so a test sees
            // onRefresh only after idling the looper. The library first scrolls the header into
            // place and calls the listener when that ends.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStatus == STATUS_REFRESHING && mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                }
            });
        } else if (mStatus == STATUS_REFRESHING) {
            mStatus = STATUS_DEFAULT;
            showIndicators();
        }
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (mStatus != STATUS_DEFAULT) {
                return;
            }
            mStatus = STATUS_LOADING_MORE;
            showIndicators();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mStatus == STATUS_LOADING_MORE && mLoadMoreListener != null) {
                        mLoadMoreListener.onLoadMore();
                    }
                }
            });
        } else if (mStatus == STATUS_LOADING_MORE) {
            mStatus = STATUS_DEFAULT;
            showIndicators();
        }
    }

    private void showIndicators() {
        if (mHeaderView != null) {
            mHeaderView.setVisibility(mStatus == STATUS_REFRESHING ? VISIBLE : GONE);
            mFooterView.setVisibility(mStatus == STATUS_LOADING_MORE ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mTargetView == null || mStatus != STATUS_DEFAULT) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = ev.getY();
                mPullOffset = 0;
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitDownY;
                if (dy > mTouchSlop && !mTargetView.canScrollVertically(-1)) {
                    mPulling = true;
                } else if (dy < -mTouchSlop && !mTargetView.canScrollVertically(1)) {
                    mPulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPulling = false;
                break;
        }
        return mPulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTargetView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                mPullOffset = ev.getY() - mInitDownY;
                mTargetView.setTranslationY(mPullOffset / 2);
                return true;
            case MotionEvent.ACTION_UP:
                mTargetView.setTranslationY(0);
                if (mPulling && mPullOffset > mTriggerOffset) {
                    setRefreshing(true);
                } else if (mPulling && mPullOffset < -mTriggerOffset) {
                    setLoadingMore(true);
                }
                mPulling = false;
                mPullOffset = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTargetView.setTranslationY(0);
                mPulling = false;
                mPullOffset = 0;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
