// Stand-in for SmartRefreshLayout 1.1 (not served by Maven Central): only the members this app calls.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener extends OnRefreshListener, OnLoadMoreListener {
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset,
                        int headerHeight, int maxDragHeight);
}
