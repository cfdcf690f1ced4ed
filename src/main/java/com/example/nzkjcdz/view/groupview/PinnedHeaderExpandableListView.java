/*
 * Keeps a header for the first visible group drawn over the top of the list. refreshHeader runs on
 * layout, on scroll and when a listener is set; it asks the listener to fill the header for that
 * group, measures it, and shifts it up when the next group's row reaches it. dispatchDraw paints
 * the header after the children. dispatchTouchEvent sends gestures that start on the header to its
 * clickable children or to expanding and collapsing the group. The header is never added as a
 * child, so it is measured, laid out and drawn by hand.
 */
package com.example.nzkjcdz.view.groupview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组头悬停的ExpandableListView:列表顶部始终显示当前分组的头,下一组的头把它顶上去
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface OnHeaderUpdateListener {
        /** 悬停头的View,只创建一次 */
        View getPinnedHeader();

        /** 悬停头显示第firstVisibleGroupPos组时刷新其内容 */
        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private OnHeaderUpdateListener headerUpdateListener;
    private View header;
    /**
     * Top of the header in list coordinates, either 0 or negative while it is being pushed up;
     * refreshHeader and the touch hit test both use it.
     */
    private int headerTop;
    private boolean headerGroupClickable = true;
    /**
     * Set on ACTION_DOWN and kept for the whole gesture, so a gesture that starts on the header
     * never reaches the list, even if it moves off the header.
     */
    private boolean touchOnHeader;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        // getPinnedHeader is called only here; the same view is reused and refilled for every
        // group.
        header = listener == null ? null : listener.getPinnedHeader();
        requestLayout();
        // requestLayout only schedules a layout, while the direct call fills and places the header
        // right away.
        refreshHeader();
    }

    /** isHeaderGroupClickable为false时,点击悬停头不展开/收起分组 */
    public void setOnGroupClickListener(OnGroupClickListener listener, boolean isHeaderGroupClickable) {
        super.setOnGroupClickListener(listener);
        headerGroupClickable = isHeaderGroupClickable;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Refreshing after every layout keeps the header matched to the new rows and width.
        refreshHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (header != null && getExpandableListAdapter() != null && getExpandableListAdapter().getGroupCount() > 0) {
            // Drawn after the children, so the header covers the rows beneath it.
            drawChild(canvas, header, getDrawingTime());
        }
    }

    private void refreshHeader() {
        if (header == null || getExpandableListAdapter() == null || getExpandableListAdapter().getGroupCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // Maps the first visible flat row to its group; a group row and its child rows give the
        // same group.
        int group = getPackedPositionGroup(getExpandableListPosition(first));
        // A negative group means the first row belongs to no group, and the header is left as it
        // was.
        if (group < 0) {
            return;
        }
        // header is non-null only after a listener was set, so the listener is present here.
        headerUpdateListener.updatePinnedHeader(header, group);
        // The width is forced to the list's width and the height is left unspecified, so the
        // header takes its natural height.
        header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = header.getMeasuredHeight();
        headerTop = 0;
        // The next group's flat position minus the first visible position gives its child index;
        // getChildAt returns null when that row is not on screen.
        int nextGroupPosition = getFlatListPosition(getPackedPositionForGroup(group + 1));
        View next = getChildAt(nextGroupPosition - first);
        // Push-up: with a 40 px header and the next group row's top at 25 px, headerTop becomes
        // -15, so the header's bottom meets that row's top.
        if (next != null && next.getTop() < height) {
            headerTop = next.getTop() - height;
        }
        // Since the header is not a child, it is placed here by hand relative to the list's
        // top-left corner.
        header.layout(0, headerTop, header.getMeasuredWidth(), headerTop + height);
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        refreshHeader();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The hit test checks only the vertical range; header.getHeight is 0 until refreshHeader
        // has laid the header out.
        boolean onHeader = header != null && ev.getY() >= headerTop && ev.getY() <= headerTop + header.getHeight();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchOnHeader = onHeader;
        }
        if (!touchOnHeader) {
            return super.dispatchTouchEvent(ev);
        }
        // Only an ACTION_UP inside the header acts; moves, and an up outside the header, are
        // consumed without effect.
        if (ev.getAction() == MotionEvent.ACTION_UP && onHeader) {
            // The touch y is moved into header coordinates by subtracting headerTop.
            View target = clickableAt(header, (int) ev.getX(), (int) ev.getY() - headerTop);
            if (target != null) {
                target.performClick();
            } else if (headerGroupClickable) {
                int group = getPackedPositionGroup(getExpandableListPosition(getFirstVisiblePosition()));
                if (isGroupExpanded(group)) {
                    collapseGroup(group);
                } else {
                    expandGroup(group);
                }
            }
        }
        // Every event of a header gesture is consumed, so the list neither scrolls nor reports a
        // row click for it.
        return true;
    }

    /** 悬停头中(x,y)处最内层设有点击监听的View */
    private static View clickableAt(View view, int x, int y) {
        // x and y are in the coordinates of the view's parent; children are tested after this
        // view's left and top are subtracted.
        if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y >= view.getBottom()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, which matches drawing order, so the topmost
            // overlapping child wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = clickableAt(group.getChildAt(i), x - view.getLeft(), y - view.getTop());
                if (found != null) {
                    return found;
                }
            }
        }
        // When no child matches, the view itself counts only if it has a click listener; a header
        // root with a listener therefore takes the tap in place of the group toggle.
        return view.hasOnClickListeners() ? view : null;
    }
}
