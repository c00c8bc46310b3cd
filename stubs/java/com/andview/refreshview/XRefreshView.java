/*
 * Stand-in for XRefreshView (com.andview.refreshview), which no registry serves: a FrameLayout around a
 * RecyclerView. Dragging down while the list is at its top refreshes (onRefresh(true)); when the last row
 * shows, auto load more calls onLoadMore(false) once until stopLoadMore(); stopLoadMore(false) means no more
 * data: it shows the adapter's load-more footer and stops loading until a refresh, or until the rows change
 * after the step that marked the end (a new first page, say).
 */
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends FrameLayout {

    /** Callbacks; override the ones needed. */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    private final int touchSlop;
    /** How far (px) a drag must go down to refresh: 60dp. */
    private final float refreshDistance;
    private SimpleXRefreshListener listener;
    private RecyclerView recyclerView;
    private float downX, downY;
    private boolean dragging, refreshing, loading, noMoreData, endSettled;
    private RecyclerView.Adapter watchedAdapter;
    private final RecyclerView.AdapterDataObserver rowsChanged = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (noMoreData && endSettled) {
                noMoreData = false;
                showFooter(false);
            }
        }
    };
    private boolean pullLoadEnable = true, autoLoadMore = true;
    // Stored only: these change animations and gestures the stand-in does not draw.
    private int pinnedTime;
    private boolean moveForHorizontal, releaseToLoadMore, recyclerViewPullUp, pullUpWhenLoadCompleted;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (recyclerView == null && (recyclerView = findRecyclerView(child)) != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    checkLoadMore();
                }
            });
        }
    }

    private static RecyclerView findRecyclerView(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecyclerView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void checkLoadMore() {
        if (listener == null || !pullLoadEnable || !autoLoadMore || loading || refreshing) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) return;
        int rows = adapter instanceof BaseRecyclerAdapter
                ? ((BaseRecyclerAdapter) adapter).getAdapterItemCount() : adapter.getItemCount();
        int last = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (!noMoreData && rows > 0 && last >= rows - 1) {
            loading = true;
            listener.onLoadMore(false);
        }
    }

    private boolean isPullDown(MotionEvent ev) {
        float dy = ev.getY() - downY;
        return !refreshing && listener != null && dy > touchSlop && dy > Math.abs(ev.getX() - downX)
                && (recyclerView == null || !recyclerView.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            dragging = isPullDown(ev);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = dragging || isPullDown(ev);
                if (dragging) offsetContent(Math.max(0, ev.getY() - downY) / 2);
                return true;
            case MotionEvent.ACTION_UP:
                if ((dragging || isPullDown(ev)) && ev.getY() - downY >= refreshDistance) startRefresh();
                // fall through
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                offsetContent(0);
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void offsetContent(float y) {
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(y);
    }

    private void startRefresh() {
        refreshing = true;
        loading = false;
        noMoreData = false;
        showFooter(false);
        listener.onRefresh(true);
    }

    private void showFooter(boolean show) {
        if (recyclerView == null || !(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) return;
        BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
        View footer = adapter.getCustomLoadMoreView();
        int visibility = show ? View.VISIBLE : View.GONE;
        if (footer != null && footer.getVisibility() != visibility) {
            footer.setVisibility(visibility);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Only the flag is cleared here, since there is no header to hide; XRefreshView also scrolls
     * its refresh header back out of sight.
     */
    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        stopLoadMore(true);
    }

    /**
     * hasMoreData false: the end was reached; the footer shows and auto load stops until a refresh or a later
     * change of the rows. The redraw that the caller makes in this same step still belongs to this end.
     */
    public void stopLoadMore(boolean hasMoreData) {
        loading = false;
        if (!hasMoreData) {
            noMoreData = true;
            endSettled = false;
            if (watchedAdapter != recyclerView.getAdapter()) {
                watchedAdapter = recyclerView.getAdapter();
                watchedAdapter.registerAdapterDataObserver(rowsChanged);
            }
            showFooter(true);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    endSettled = true;
                }
            });
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    public void enableRecyclerViewPullUp(boolean enable) {
        recyclerViewPullUp = enable;
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
        pullUpWhenLoadCompleted = enable;
    }
}
