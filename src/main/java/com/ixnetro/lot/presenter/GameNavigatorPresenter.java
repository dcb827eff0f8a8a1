/*
 * Fetches the game navigator list for a GameHallFragment and passes it to the view's setupTabs, or
 * shows an empty view on failure. The request is delayed by half a second. It is then composed
 * with the view's bindLifecycle transformer and the RxSchedulers io/main transformer before the
 * subscriber handles the result.
 */
package com.ixnetro.lot.presenter;

import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.lot.component.ui.fragment.GameHallFragment;
import com.ixnetro.lot.model.GameNavigatorModel;
import com.ixnetro.lot.okhttp.RetrofitHttp2Service;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class GameNavigatorPresenter extends BasePresenter<GameHallFragment> {

    public void loadNavigators() {
        // With no attached view, nothing is requested.
        if (mView == null) {
            return;
        }
        RetrofitHttp2Service.getInstance().fetchGameNavigators()
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(mView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(new BaseSubscriber<List<GameNavigatorModel>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<GameNavigatorModel> navigatorList) {
                        mView.setupTabs(navigatorList);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Error code 10000 selects empty-view mode 1, and every other code selects
                        // mode 2; the message is passed along either way.
                        mView.showEmptyView(code == 10000 ? 1 : 2, msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dispose();
                    }
                });
    }
}
