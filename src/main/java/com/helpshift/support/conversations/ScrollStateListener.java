/*
 * Works out whether a RecyclerView is at its top and whether its last item is in view, then posts
 * the matching ScrollActions callbacks to the handler rather than calling them directly. A check
 * runs when scrolling settles to idle and on the first onScrolled after each state change. Later
 * onScrolled calls are skipped until the state changes again or the view is idle.
 */
package com.helpshift.support.conversations;

import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Posts callbacks about the scroll position of a RecyclerView to a handler.
 */

public class ScrollStateListener extends RecyclerView.OnScrollListener {
    private final ScrollActions actions;
    private final Handler handler;
    private boolean scrolling = false;

    public ScrollStateListener(Handler handler, ScrollActions listener) {
        this.handler = handler;
        actions = listener;
    }

    private void dispatchScrollActions(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        // Starts true, so a view with no layout manager, no children or an unknown last position
        // counts as at the end.
        boolean atEnd = true;
        if(lm != null) {
            int itemCount = lm.getItemCount();
            int childCount = lm.getChildCount();
            if(childCount > 0) {
                // The last child in layout order is taken as the last visible item.
                View lastChild = lm.getChildAt(childCount - 1);
                if (lastChild != null) {
                    int lastItemPosition = lm.getPosition(lastChild);
                    // With 20 items, a last visible position of 19 means at end and 15 means not
                    // at end.
                    if(lastItemPosition != RecyclerView.NO_POSITION
                            && itemCount != lastItemPosition + 1) {
                        atEnd = false;
                    }
                }
            }
        }

        // canScrollVertically(-1) is false when the content cannot move further up. A list shorter
        // than the view is therefore at the top and at the end at once, and gets both callbacks.
        if(!recyclerView.canScrollVertically(-1)) {
            // Posting defers the callback until after this scroll callback returns, on the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actions.onAtTop();
                }
            });
        }

        if(atEnd) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actions.onAtEnd();
                }
            });
        }

        // Each check posts exactly one of onAtEnd and onNotAtEnd.
        if(!atEnd) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    actions.onNotAtEnd();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
        // Clearing the flag lets the next onScrolled run a check again.
        scrolling = false;
        if(newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchScrollActions(recyclerView);
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
        // During a fling the first onScrolled runs a check and sets scrolling. Later onScrolled
        // calls return early until onScrollStateChanged clears the flag or the state reads idle.
        if(scrolling && !(recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)) {
            return;
        }

        scrolling = true;
        dispatchScrollActions(recyclerView);
    }

    interface ScrollActions {
        void onAtEnd();
        void onNotAtEnd();
        void onAtTop();
    }
}
