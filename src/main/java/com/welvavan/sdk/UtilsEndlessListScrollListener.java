package com.welvavan.sdk;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Asks its listener for the next page when the list is scrolled to its last row. Once asked it
 * waits, asking no more, until onLoadComplete() is called.
 */
public class UtilsEndlessListScrollListener implements AbsListView.OnScrollListener {

    public interface EndlessListener {
        void onLoadData();

        boolean shouldLoadData();
    }

    private EndlessListener mListener;
    private boolean mLoading;

    /**
     * The list is the one this listener is set on; it is read from each scroll event.
     */
    public UtilsEndlessListScrollListener(ListView listView) {
    }

    public void setListener(EndlessListener listener) {
        mListener = listener;
    }

    public void onLoadComplete() {
        mLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mLoading || mListener == null || totalItemCount == 0
                || firstVisibleItem + visibleItemCount < totalItemCount) {
            return;
        }
        mLoading = true;
        if (mListener.shouldLoadData()) {
            mListener.onLoadData();
        }
    }
}
