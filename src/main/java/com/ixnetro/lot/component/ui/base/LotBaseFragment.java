package com.ixnetro.lot.component.ui.base;

import android.view.View;

import com.ixnetro.lot.view.xlistview.XListView;

/**
 * Base of the pages built around an XListView: the page builds its view in onCreateView() and
 * reloads in onRetry, which the list's pull gestures reach through XListListener.
 */
public abstract class LotBaseFragment extends BaseFragment {

    protected abstract View onCreateView();

    @Override
    protected View createView() {
        return onCreateView();
    }

    /**
     * Asked to load again; code tells which request the page should repeat.
     */
    protected void onRetry(int code) {
    }

    /**
     * Hands both of the list's pull gestures to onRetry with the code it was made with.
     */
    public class XListListener implements XListView.IXListViewListener {
        private final int code;

        public XListListener(int code) {
            this.code = code;
        }

        @Override
        public void onRefresh() {
            onRetry(code);
        }

        @Override
        public void onLoadMore() {
            onRetry(code);
        }
    }
}
