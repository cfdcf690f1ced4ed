// Stand-in for SmartRefreshLayout 1.1 (not served by Maven Central): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/** Pull-to-refresh container for one content child; draws no header or footer. */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int NONE = 0, PULL_DOWN = 1, PULL_UP = 2;

    private boolean enableRefresh = true, enableLoadMore = true;
    private boolean refreshing, loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private OnMultiPurposeListener multiListener;
    private final int headerHeight, maxDrag, touchSlop;
    private int mode = NONE;
    private float downY, startY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerHeight = (int) (60 * context.getResources().getDisplayMetrics().density + 0.5f);
        maxDrag = headerHeight * 3;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Only the first child is measured and laid out here, while the library can take up to three
     * children as header, content and footer.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(w, h);
        View child = content();
        if (child != null) {
            int cw = Math.max(0, w - getPaddingLeft() - getPaddingRight());
            int ch = Math.max(0, h - getPaddingTop() - getPaddingBottom());
            child.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(ch, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View child = content();
        if (child != null) {
            child.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
    }

    /** Starts a pull when the move passes the slop in a direction the child can no longer scroll. */
    private boolean tryStartDrag(float y) {
        View child = content();
        if (child == null || refreshing || loading) return false;
        float dy = y - downY;
        if (dy > touchSlop && enableRefresh && !child.canScrollVertically(-1)) {
            mode = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && !child.canScrollVertically(1)) {
            mode = PULL_UP;
        } else {
            return false;
        }
        startY = y;
        child.animate().cancel();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                return mode != NONE || tryStartDrag(ev.getY());
            default:
                return mode != NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == NONE && !tryStartDrag(ev.getY())) return true;
                int dy = (int) ((ev.getY() - startY) / 2);
                moveTo(mode == PULL_DOWN ? Math.min(Math.max(dy, 0), maxDrag)
                        : Math.max(Math.min(dy, 0), -maxDrag), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
        }
        return true;
    }

    private void release() {
        if (mode == PULL_DOWN && offset >= headerHeight) {
            refreshing = true;
            moveTo(headerHeight, false);
            if (refreshListener != null) refreshListener.onRefresh(this);
            else if (multiListener != null) multiListener.onRefresh(this);
        } else if (mode == PULL_UP && offset <= -headerHeight) {
            loading = true;
            moveTo(-headerHeight, false);
            if (loadMoreListener != null) loadMoreListener.onLoadMore(this);
            else if (multiListener != null) multiListener.onLoadMore(this);
        } else if (!refreshing && !loading) {
            moveTo(0, false);
        }
        mode = NONE;
    }

    /** Moves the child (instantly while dragging, animated otherwise) and reports header progress. */
    private void moveTo(int newOffset, boolean dragging) {
        offset = newOffset;
        View child = content();
        if (child != null && dragging) child.setTranslationY(newOffset);
        else if (child != null) child.animate().translationY(newOffset).setDuration(200).start();
        if (multiListener != null && newOffset >= 0) {
            // The header argument is always null in this stub, unlike the library, which passes
            // its header there.
            multiListener.onHeaderMoving(null, dragging, newOffset / (float) headerHeight,
                    newOffset, headerHeight, maxDrag);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (refreshing) {
            refreshing = false;
            moveTo(0, false);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (loading) {
            loading = false;
            moveTo(0, false);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnMultiPurposeListener(OnMultiPurposeListener listener) {
        multiListener = listener;
        return this;
    }
}
