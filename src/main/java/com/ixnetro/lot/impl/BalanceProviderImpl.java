/*
 * Implements BalanceProvider under an ARouter path. It fetches the current user through LotteryApi
 * and hands the result to the caller's subscriber. init does nothing, so refreshBalance needs no
 * setup beforehand.
 */
package com.ixnetro.lot.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.BalanceProvider;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.lot.okhttp.LotteryApi;

@Route(path = "/wwc/refreshBalance")
public class BalanceProviderImpl implements BalanceProvider {

	@Override
	public void init(Context context) {
	}

	@Override
	public void refreshBalance(BaseView view, BaseSubscriber<UserModel> subscriber) {
		// The Flowable starts work only when subscribe runs. A null view throws a
		// NullPointerException at bindLifecycle before any request is made.
		LotteryApi.getInstance().fetchCurrentUser()
						.compose(view.bindLifecycle())
						.compose(RxSchedulers.ioMainFlowable())
						.subscribe(subscriber);
	}
}
