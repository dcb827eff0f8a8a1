/*
 * ARouter service contract for a balance refresh that hands a UserModel to the given subscriber.
 */
package com.ixnetro.base.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.ui.BaseView;

public interface BalanceProvider extends IProvider {
    void refreshBalance(BaseView baseView, BaseSubscriber<UserModel> subscriber);
}
