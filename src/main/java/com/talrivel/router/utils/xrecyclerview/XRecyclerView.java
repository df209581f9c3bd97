/*
 * Wraps the given adapter so position 0 is always the RefreshHeader and the real rows are shifted
 * down by one. Touch moves are sent to the header so a pull at the top grows it. On release the
 * header decides whether a refresh starts, and only then is onRefresh called; refresh() does the
 * same from code. When scrolling stops with the last position visible and no refresh running,
 * onLoadMore is called. With no listener set, neither callback runs.
 */
package com.talrivel.router.utils.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * A RecyclerView with a pull-to-refresh header as position 0; the wrapped adapter's rows follow
 * from position 1. Reaching the last row while idle calls onLoadMore.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Finger movement is halved before it reaches the header, so a 100px drag opens it 50px.
     */
    private static final float DRAG_RATE = 2f;
    /**
     * The header's view type; it must differ from every type the wrapped adapter returns, or those
     * rows would be created as the header.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;

    private final RefreshHeader header;
    private LoadingListener loadingListener;
    /**
     * -1 means no position is remembered; the first event then takes its own y, so its delta is 0.
     */
    private float lastY = -1;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new RefreshHeader(context);
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setRefreshProgressStyle(int style) {
        header.setProgressStyle(style);
    }

    /** No load-more footer is shown (the screens load no further pages), so the style is unused. */
    public void setLoadingMoreProgressStyle(int style) {
    }

    public void setArrowImageView(int resId) {
        header.setArrowImageResource(resId);
    }

    /** Shows the header refreshing and calls onRefresh. */
    public void refresh() {
        header.setState(BaseRefreshHeader.STATE_REFRESHING);
        header.smoothScrollTo(header.refreshHeight);
        if (loadingListener != null) {
            loadingListener.onRefresh();
        }
    }

    public void refreshComplete() {
        header.refreshComplete();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(new WrapAdapter(adapter));
    }

    /**
     * The header counts as on top while its view is attached to the list, that is while row 0 is
     * laid out.
     */
    private boolean isOnTop() {
        return header.getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (lastY == -1) {
            lastY = e.getRawY();
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = e.getRawY() - lastY;
                lastY = e.getRawY();
                if (isOnTop()) {
                    header.onMove(deltaY / DRAG_RATE);
                    // Returning here skips super.onTouchEvent, so the list itself doesn't scroll
                    // while the header is being pulled out.
                    if (header.getVisibleHeight() > 0 && header.state < BaseRefreshHeader.STATE_REFRESHING) {
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting lastY makes the next gesture start from its own first event.
                lastY = -1;
                if (isOnTop() && header.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        LayoutManager lm = getLayoutManager();
        // The item count includes the header row, so the last position is the wrapped adapter's
        // last row; no load is asked for during a refresh.
        if (state == SCROLL_STATE_IDLE && loadingListener != null && lm instanceof LinearLayoutManager
                && header.state < BaseRefreshHeader.STATE_REFRESHING
                && ((LinearLayoutManager) lm).findLastVisibleItemPosition() == lm.getItemCount() - 1) {
            loadingListener.onLoadMore();
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter<? extends ViewHolder> adapter) {
            this.adapter = (Adapter<ViewHolder>) adapter;
            // Only whole-set changes are passed on, as notifyDataSetChanged on the wrapper.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // List positions from 1 map to the wrapped position minus one: list position 3 is
            // wrapped row 2.
            return position == 0 ? TYPE_HEADER : adapter.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each header holder wraps the same header view, which works because there is only one
            // header position.
            return viewType == TYPE_HEADER ? new ViewHolder(header) { } : adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The header needs no binding; its content comes from setState.
            if (position > 0) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
