package com.zenrozo.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * A ListView that calls its OnRefreshListener when the list is pulled down from its top and
 * released. It shows no header or animation of its own.
 * <p>
 * Item click and long click listeners get positions counted from the first data row, header
 * views left out, because the screens index their data lists with them. Taps on header and
 * footer views do not reach the listeners.
 */
public class PullToRefreshListView extends ListView {
    /** How far, in dp, the finger has to move down from the top for a release to refresh. */
    private static final int PULL_THRESHOLD_DP = 60;

    private OnRefreshListener onRefreshListener;
    /** Set when onRefresh is called, cleared by onRefreshComplete. */
    private boolean refreshing;
    /** Y where the pull started, or -1 while no pull is tracked. */
    private float pullStartY = -1;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Ends the refresh, so the next pull can call onRefresh again.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = isAtTop() ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull also starts when a scroll reaches the top, or when the touch first
                // arrives here after a row kept the down event.
                if (pullStartY < 0 && isAtTop()) {
                    pullStartY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
                // Calls the listener once per pull; a second pull before onRefreshComplete does
                // nothing.
                if (pullStartY >= 0 && event.getY() - pullStartY > threshold
                        && !refreshing && onRefreshListener != null) {
                    refreshing = true;
                    onRefreshListener.onRefresh();
                }
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The wrapped listener gets the data position. Header and footer rows are dropped.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPosition = position - getHeaderViewsCount();
                if (isDataRow(dataPosition)) {
                    listener.onItemClick(parent, view, dataPosition, id);
                }
            }
        });
    }

    /**
     * The wrapped listener gets the data position. A long press on a header or footer row is
     * dropped and not consumed.
     */
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int dataPosition = position - getHeaderViewsCount();
                if (isDataRow(dataPosition)) {
                    return listener.onItemLongClick(parent, view, dataPosition, id);
                }
                return false;
            }
        });
    }

    /**
     * The top counts once the first row is visible and its top is at the top padding. An empty
     * list is always at its top.
     */
    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        return getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop();
    }

    /**
     * getCount includes the header and footer views.
     */
    private boolean isDataRow(int dataPosition) {
        return dataPosition >= 0
                && dataPosition < getCount() - getHeaderViewsCount() - getFooterViewsCount();
    }
}
