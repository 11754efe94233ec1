/*
 * Turns a ListView into one whose rows slide aside to show a menu of buttons. setAdapter wraps the
 * app's adapter, so each row view is a SwipeRow holding the app's view and a LinearLayout of
 * buttons built from the SwipeMenuCreator. dispatchTouchEvent records where a gesture starts and
 * closes an open menu. onInterceptTouchEvent and onTouchEvent then detect a sideways drag and move
 * the touched row's offset, and on release the row snaps open or shut. mOpenRow remembers the row
 * left open and is cleared whenever that row closes or is reused for another position.
 */
package cn.com.ralvonix.home.view.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * A ListView whose rows hide a menu beside them. Swiping a row (right to left with
 * DIRECTION_LEFT) slides its content aside and shows the menu the SwipeMenuCreator built for it;
 * a tap on a menu item calls the OnMenuItemClickListener with the row's position, its menu and
 * the item's index. A touch anywhere else closes an open menu.
 */
public class SwipeMenuListView extends ListView {

    /**
     * The sign is also a multiplier: touch deltas and layout shifts are multiplied by it, so one
     * code path serves both sides.
     */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    private int mDirection = DIRECTION_LEFT;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private ListAdapter mInnerAdapter;

    /**
     * Distance in px a finger must move sideways before the drag counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Moved to the point where a swipe begins, so the row's offset is measured from there, not
     * from the first touch.
     */
    private float mDownX;
    private float mDownY;
    private int mTouchPosition = INVALID_POSITION;
    /**
     * Row under the finger at ACTION_DOWN; null when the touch hit no row or a child that is not a
     * SwipeRow.
     */
    private SwipeRow mTouchRow;
    private SwipeRow mOpenRow;
    private boolean mSwiping;
    /**
     * Set when ACTION_DOWN only closed an open menu; the rest of that gesture is swallowed.
     */
    private boolean mBlockGesture;
    /**
     * The row's offset when the swipe began, so dragging an open row carries on from where it is.
     */
    private int mStartOffset;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mInnerAdapter = adapter;
        // ListView sees only the wrapper; mInnerAdapter keeps the app's adapter for the
        // per-position swipe check.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
    }

    /**
     * DIRECTION_LEFT (1): the menu is on the right, revealed by a swipe to the left;
     * DIRECTION_RIGHT (-1): on the left, revealed by a swipe to the right.
     */
    public void setSwipeDirection(int direction) {
        // Any value other than DIRECTION_RIGHT counts as DIRECTION_LEFT, so the multiplier is
        // always 1 or -1.
        mDirection = direction == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
    }

    /**
     * Rows built from now on get their menu from this creator.
     */
    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        // SwipeRow.hasMenu compares creators by identity, so a reused row rebuilds its menu on its
        // next getView.
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        mOnMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mBlockGesture = false;
            // A touch between rows gives INVALID_POSITION, which rowAt turns into null, so no
            // swipe can start.
            mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
            mTouchRow = rowAt(mTouchPosition);
            // A touch outside the open menu only closes it.
            if (mOpenRow != null && (mOpenRow != mTouchRow || !mOpenRow.isOnMenu(ev.getX() - mOpenRow.getLeft()))) {
                mOpenRow.smoothSetOffset(0);
                mOpenRow = null;
                // The closing touch is used up whole, so it neither clicks a row nor scrolls the
                // list.
                mBlockGesture = true;
            }
        }
        if (mBlockGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mBlockGesture = false;
            }
            // Returning true without calling super keeps each event of the blocked gesture from
            // the list and its children.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true takes the move away from the child views, so the rest of the gesture
        // comes to onTouchEvent.
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Checked only before the swipe starts, so the cancel is sent once per swipe.
        if (!mSwiping && action == MotionEvent.ACTION_MOVE && startsSwipe(ev)) {
            // The list may have begun to track this gesture itself: it ends here.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (!mSwiping) {
            // Without a swipe the list keeps its normal scrolling and clicks.
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // The offset grows as the finger moves toward the menu: with DIRECTION_LEFT, a
                // start offset of 0 and a drag 120px to the left (dx = -120), the offset is 0 -
                // (-120 * 1) = 120, then clamped by setOffset to 0..menu width.
                mTouchRow.setOffset(mStartOffset - (int) ((ev.getX() - mDownX) * mDirection));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mSwiping = false;
                // Past half the menu width the row snaps open, otherwise shut: with a 540px menu,
                // letting go at 300 opens it and at 270 shuts it.
                if (mTouchRow.getOffset() > mTouchRow.getMenuWidth() / 2) {
                    mTouchRow.smoothSetOffset(mTouchRow.getMenuWidth());
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.smoothSetOffset(0);
                    // Shutting this row clears mOpenRow only if this was the open row.
                    if (mOpenRow == mTouchRow) {
                        mOpenRow = null;
                    }
                }
                break;
            default:
                break;
        }
        // Each event of a swipe is used up here, so the list neither scrolls nor clicks until the
        // finger lifts.
        return true;
    }

    /**
     * True once a gesture on a swipeable row has gone sideways further than the touch slop and
     * further than up or down.
     */
    private boolean startsSwipe(MotionEvent ev) {
        // Once a swipe has started, later moves keep it going without checking the slop or the
        // direction again.
        if (mSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A row with no buttons (width 0), a row the adapter disables, or a drag that is short or
        // more vertical than sideways stays a list gesture; dx = 20 with dy = 30 stays vertical
        // even past the slop.
        if (mTouchRow == null || mTouchRow.getMenuWidth() == 0 || !swipeEnabled(mTouchPosition)
                || Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
            return false;
        }
        mSwiping = true;
        // Starting from the current offset lets an open row be dragged shut.
        mStartOffset = mTouchRow.getOffset();
        // Moving the reference x here keeps the row from jumping by the slop distance when the
        // swipe starts.
        mDownX = ev.getX();
        // Keeps a scrolling parent from intercepting the sideways drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private boolean swipeEnabled(int position) {
        // An adapter that is not a BaseSwipListAdapter lets every row swipe.
        return !(mInnerAdapter instanceof BaseSwipListAdapter)
                || ((BaseSwipListAdapter) mInnerAdapter).getSwipEnableByPosition(position);
    }

    private SwipeRow rowAt(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        // Child indexes count from the first visible position, since ListView holds children only
        // for rows on screen.
        View child = getChildAt(position - getFirstVisiblePosition());
        // A child that is not a SwipeRow gives null, so it never swipes.
        return child instanceof SwipeRow ? (SwipeRow) child : null;
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * position is the adapter position; index is the button's place in SwipeMenu.getMenuItems.
     */
    public interface OnMenuItemClickListener {
        /**
         * Returning false closes the menu.
         */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Wraps the app's adapter: each row is the app's row view with the row's menu beside it.
     */
    private class SwipeMenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        SwipeMenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a SwipeRow is reused; its inner content goes back to the app's adapter as
            // convertView.
            SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.getContent(), parent);
            if (row == null) {
                row = new SwipeRow(getContext());
            }
            row.setContent(content);
            int viewType = mAdapter.getItemViewType(position);
            // The menu is rebuilt only when the row has none, the creator changed or the view type
            // differs, so reused rows of the same type keep their buttons.
            if (!row.hasMenu(mMenuCreator, viewType)) {
                SwipeMenu menu = new SwipeMenu(getContext());
                menu.setViewType(viewType);
                if (mMenuCreator != null) {
                    // With no creator the menu stays empty, its width is 0 and the row cannot
                    // swipe.
                    mMenuCreator.create(menu);
                }
                row.setMenu(menu, mMenuCreator);
            }
            // A row shown again for the same position keeps its menu open or shut.
            if (row.position != position) {
                row.position = position;
                // A row reused for another position starts shut, and the list stops treating it as
                // the open row.
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
                row.setOffset(0);
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go straight to the app's adapter, so its data-change notices refresh this
            // list.
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through as they are, so ListView reuses rows within the app's types
            // and getView rebuilds a menu when types differ.
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }

    /**
     * One row: the content, and the menu beside it. The offset (0 .. menu width) is how far the
     * content is slid aside.
     */
    private class SwipeRow extends ViewGroup {

        /**
         * Adapter position the row was last bound to; getView compares it to tell the same row
         * shown again from a reuse, and the button click reports it.
         */
        int position = INVALID_POSITION;
        private View mContent;
        private final LinearLayout mMenuView;
        private SwipeMenu mMenu;
        /**
         * The creator that built mMenu, compared by identity in hasMenu.
         */
        private SwipeMenuCreator mMenuBuiltBy;
        /**
         * Sum of the button widths in px, which is also the largest offset.
         */
        private int mMenuWidth;
        private int mOffset;
        /**
         * Running open or close animation, if any; setting the offset directly cancels it.
         */
        private ValueAnimator mAnimator;

        SwipeRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            addView(mMenuView);
        }

        View getContent() {
            return mContent;
        }

        void setContent(View content) {
            if (content == mContent) {
                return;
            }
            if (mContent != null) {
                removeView(mContent);
            }
            // A view still inside another parent must be taken out first, or addView throws.
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            // A fixed positive height from the app's layout params is kept; any other height wraps
            // the content.
            int height = lp != null && lp.height > 0 ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(content, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            mContent = content;
        }

        boolean hasMenu(SwipeMenuCreator creator, int viewType) {
            return mMenu != null && mMenuBuiltBy == creator && mMenu.getViewType() == viewType;
        }

        void setMenu(final SwipeMenu menu, SwipeMenuCreator creator) {
            mMenu = menu;
            mMenuBuiltBy = creator;
            // Old buttons go and the width is counted again, so a rebuilt menu keeps no stale
            // items.
            mMenuView.removeAllViews();
            mMenuWidth = 0;
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                // Items with no width get 90dp each, so two such items make a 180dp menu.
                int width = item.getWidth() > 0 ? item.getWidth() : dp2px(90);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.getTitle());
                tv.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                if (item.getBackground() != null) {
                    tv.setBackground(item.getBackground());
                }
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position and mMenu are read at click time, so a reused row reports its
                        // current binding; with no listener, or a false return, the menu closes.
                        boolean keepOpen = mOnMenuItemClickListener != null
                                && mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index);
                        if (!keepOpen) {
                            smoothSetOffset(0);
                            if (mOpenRow == SwipeRow.this) {
                                mOpenRow = null;
                            }
                        }
                    }
                });
                mMenuView.addView(tv, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
                mMenuWidth += width;
            }
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        int getOffset() {
            return mOffset;
        }

        /**
         * True when x (in row coordinates) falls on the shown part of the menu.
         */
        boolean isOnMenu(float x) {
            // With DIRECTION_LEFT, a 1080px row open by 300px has its menu from x = 780 to the
            // right edge; with DIRECTION_RIGHT, every x below 300 is on the menu.
            return mDirection == DIRECTION_LEFT ? x >= getWidth() - mOffset : x < mOffset;
        }

        void setOffset(int offset) {
            if (mAnimator != null) {
                // A direct set wins over a running animation, which would otherwise overwrite it
                // on its next frame.
                mAnimator.cancel();
                mAnimator = null;
            }
            applyOffset(offset);
        }

        private void applyOffset(int offset) {
            // Clamped to 0..menu width, so a drag beyond the menu stops at its edge.
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            // Before the first layout the row has no size; onLayout places the children with this
            // offset later.
            if (getWidth() > 0) {
                placeChildren(getWidth(), getHeight());
                invalidate();
            }
        }

        void smoothSetOffset(int offset) {
            // Stops any running animation but keeps its current offset, so the new one starts from
            // where the row is.
            setOffset(mOffset);
            mAnimator = ValueAnimator.ofInt(mOffset, offset);
            mAnimator.setDuration(150);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    applyOffset((Integer) animation.getAnimatedValue());
                }
            });
            mAnimator.start();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // A bounded width is made exact so the content fills the row; an unspecified width is
            // passed on and the content's own width is used.
            int widthSpec = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            int height = 0;
            if (mContent != null) {
                int lpHeight = mContent.getLayoutParams().height;
                // A fixed content height is kept; otherwise the content measures with no height
                // limit and the row takes its height.
                int heightSpec = lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                mContent.measure(widthSpec, heightSpec);
                height = mContent.getMeasuredHeight();
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                    width = mContent.getMeasuredWidth();
                }
            }
            // The menu always gets its full width and the row's height, so its buttons fill the
            // row from top to bottom.
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            placeChildren(r - l, b - t);
        }

        private void placeChildren(int width, int height) {
            // With a 1080px row, offset 300 and a 300px menu: for DIRECTION_LEFT the content spans
            // -300..780 and the menu 780..1080; for DIRECTION_RIGHT the content spans 300..1380
            // and the menu 0..300.
            int shift = mOffset * mDirection;
            if (mContent != null) {
                mContent.layout(-shift, 0, width - shift, height);
            }
            if (mDirection == DIRECTION_LEFT) {
                mMenuView.layout(width - mOffset, 0, width - mOffset + mMenuWidth, height);
            } else {
                mMenuView.layout(mOffset - mMenuWidth, 0, mOffset, height);
            }
        }
    }
}
