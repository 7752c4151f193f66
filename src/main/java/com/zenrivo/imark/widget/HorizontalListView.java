package com.zenrivo.imark.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * A horizontally scrolling list. Children are laid out left to right at their measured width and
 * the full height; child i shows item leftViewIndex + 1 + i. Scrolled by dragging and flinging;
 * a tap on a child is reported through the OnItemClickListener. All item views are taken to be
 * of one type.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    /** Milliseconds between the steps of a fling. */
    private static final int FRAME_DELAY = 16;

    /** Adapter index just left of the first child (-1 when the first item is shown). */
    public int leftViewIndex = -1;

    /** Adapter index just right of the last child. */
    public int rightViewIndex = 0;

    private ListAdapter adapter;

    /** Left edge of the first child (0 or less). */
    private int displayOffset = 0;

    private boolean dataChanged = false;

    /** Start again from the first item at the next layout (adapter invalidated). */
    private boolean resetPending = false;

    /** Item scrollToPosition will show at the next layout, -1 for none. */
    private int pendingPosition = -1;

    /** Whether pendingPosition goes to the right edge (else to the left edge). */
    private boolean pendingAlignRight = false;

    private final LinkedList<View> recycledViews = new LinkedList<View>();

    private Scroller scroller;

    private int lastFlingX = 0;

    private GestureDetector gestureDetector;

    private boolean dragging = false;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            resetPending = true;
            onChanged();
        }
    };

    private final Runnable flingRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                scrollByPixels(x - lastFlingX);
                lastFlingX = x;
                if (!scroller.isFinished()) {
                    postDelayed(this, FRAME_DELAY);
                }
            }
        }
    };

    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            scroller.forceFinished(true);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragging && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            dragging = true;
            scrollByPixels((int) distanceX);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastFlingX = 0;
            scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE / 2,
                    Integer.MAX_VALUE / 2, 0, 0);
            removeCallbacks(flingRunnable);
            postDelayed(flingRunnable, FRAME_DELAY);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Rect rect = new Rect();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.getHitRect(rect);
                if (rect.contains((int) e.getX(), (int) e.getY())) {
                    int position = leftViewIndex + 1 + i;
                    performItemClick(child, position, adapter.getItemId(position));
                    return true;
                }
            }
            return false;
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        // Every tap is a click: no double taps or long presses swallow one.
        gestureDetector.setOnDoubleTapListener(null);
        gestureDetector.setIsLongpressEnabled(false);
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        recycledViews.clear();
        removeAllViewsInLayout();
        scroller.forceFinished(true);
        leftViewIndex = -1;
        rightViewIndex = 0;
        displayOffset = 0;
        pendingPosition = -1;
        dataChanged = false;
        resetPending = false;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        scrollToPosition(position);
    }

    /**
     * Scrolls at once so that the item is fully visible, moving it to the nearer edge; positions
     * outside the adapter are ignored.
     */
    public void scrollToPosition(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        scroller.forceFinished(true);
        int index = position - leftViewIndex - 1;
        if (!dataChanged && index >= 0 && index < getChildCount()) {
            View child = getChildAt(index);
            if (child.getLeft() < 0) {
                scrollByPixels(child.getLeft());
            } else if (child.getRight() > getWidth()) {
                scrollByPixels(Math.min(child.getRight() - getWidth(), child.getLeft()));
            }
            return;
        }
        pendingPosition = position;
        pendingAlignRight = position > leftViewIndex;
        if (dataChanged || getWidth() == 0) {
            requestLayout();
        } else {
            showPendingPosition();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev) || handled;
    }

    /** Once a drag has begun the children get no more touches. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged || changed) {
            // Rebuild the children from the first shown item, which is kept if it still exists.
            int first = leftViewIndex + 1;
            if (resetPending) {
                first = 0;
                displayOffset = 0;
            }
            recycleAll();
            first = Math.max(0, Math.min(first, adapter.getCount() - 1));
            leftViewIndex = first - 1;
            rightViewIndex = first;
            dataChanged = false;
            resetPending = false;
        }
        if (pendingPosition >= 0) {
            showPendingPosition();
        } else {
            layoutChildren();
        }
    }

    /** Scrolls the content left by dx pixels (right for a negative dx). */
    private void scrollByPixels(int dx) {
        displayOffset -= dx;
        if (dataChanged) {
            requestLayout();
        } else {
            layoutChildren();
        }
    }

    /** Starts the children at pendingPosition, put at the left or right edge. */
    private void showPendingPosition() {
        int position = pendingPosition;
        pendingPosition = -1;
        if (position >= adapter.getCount()) {
            layoutChildren();
            return;
        }
        recycleAll();
        View child = addChild(position, -1);
        leftViewIndex = position - 1;
        rightViewIndex = position + 1;
        // An item wider than the view goes to the left edge either way.
        displayOffset = pendingAlignRight ? Math.max(0, getWidth() - child.getMeasuredWidth()) : 0;
        layoutChildren();
    }

    /**
     * Fills the view from displayOffset, keeps the content against the ends of the list, drops
     * the children that are out of view and positions the rest.
     */
    private void layoutChildren() {
        if (adapter == null) {
            return;
        }
        int width = getWidth();
        int count = adapter.getCount();
        int right = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        right = fillRight(right, width, count);
        if (rightViewIndex >= count && right < width) {
            displayOffset += width - right;
            right = width;
            scroller.forceFinished(true);
        }
        while (displayOffset > 0 && leftViewIndex >= 0) {
            displayOffset -= addChild(leftViewIndex, 0).getMeasuredWidth();
            leftViewIndex--;
        }
        if (leftViewIndex < 0 && displayOffset > 0) {
            right -= displayOffset;
            displayOffset = 0;
            scroller.forceFinished(true);
        }
        right = fillRight(right, width, count);

        while (getChildCount() > 0 && displayOffset + getChildAt(0).getMeasuredWidth() <= 0) {
            displayOffset += getChildAt(0).getMeasuredWidth();
            recycle(getChildAt(0));
            leftViewIndex++;
        }
        while (getChildCount() > 0
                && right - getChildAt(getChildCount() - 1).getMeasuredWidth() >= width) {
            View last = getChildAt(getChildCount() - 1);
            right -= last.getMeasuredWidth();
            recycle(last);
            rightViewIndex--;
        }

        int x = displayOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child that asked for layout (an image arrived) is measured again, or its views
            // keep the request and later changes in them (one shown) are never laid out.
            if (child.isLayoutRequested()) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        invalidate();
    }

    /** Adds items on the right while there is room; returns the new right edge. */
    private int fillRight(int right, int width, int count) {
        while (right < width && rightViewIndex < count) {
            right += addChild(rightViewIndex, -1).getMeasuredWidth();
            rightViewIndex++;
        }
        return right;
    }

    /** Gets, adds and measures the view for the item at viewIndex (-1 = at the end). */
    private View addChild(int position, int viewIndex) {
        View child = adapter.getView(position, recycledViews.poll(), this);
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewIndex, params, true);
        int widthSpec = params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        return child;
    }

    private void recycle(View child) {
        removeViewInLayout(child);
        recycledViews.offer(child);
    }

    private void recycleAll() {
        for (int i = 0; i < getChildCount(); i++) {
            recycledViews.offer(getChildAt(i));
        }
        removeAllViewsInLayout();
    }
}
