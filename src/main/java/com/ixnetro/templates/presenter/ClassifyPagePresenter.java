/*
 * Loads the classification data for a flag and hands it to a ClassifyPageView. The ApiSubscriber
 * is built without a view, so the presenter shows and hides the loading indicator itself. The
 * request runs on IO, returns on the main thread and is bound to the view's lifecycle.
 */
package com.ixnetro.templates.presenter;

import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.net.SchedulerTransformer;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.fragment.ClassifyPageView;

import java.util.HashMap;
import java.util.Map;

public class ClassifyPagePresenter extends BasePresenter<ClassifyPageView> {

    public ClassifyPagePresenter() {

    }

    public void loadClassify(String flag) {
        mView.showLoading("数据加载中");
        Map<String, String> params = new HashMap<>();
        params.put("flag", flag);
        TemplateRepository.getInstance().getClassify(params)
                .compose(SchedulerTransformer.applySchedulers())
                .compose(mView.bindLifecycle())
                .subscribe(new ApiSubscriber<TemplateEntity<ClassifyEntity>>() {
                    @Override
                    protected void onSuccess(long systemTime, TemplateEntity<ClassifyEntity> data) {
                        mView.hideLoading();
                        mView.showClassifies(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        mView.hideLoading();
                        // Code 10000, the offline code from ApiSubscriber.onStart, selects
                        // empty-view type 2; every other failure uses type 1. msg may be empty,
                        // for example for 3xx server codes.
                        mView.showAdapterEmptyView(code == 10000 ? 2 : 1, msg);
                    }
                });
    }

}
