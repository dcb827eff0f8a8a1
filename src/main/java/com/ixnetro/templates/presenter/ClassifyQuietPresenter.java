/*
 * Loads classification data for a LinesFragment. It shows a loading indicator, requests by flag on
 * IO, and then on the main thread passes the result to onClassifyLoaded or shows an empty view.
 * The stream is bound to the fragment's lifecycle.
 */
package com.ixnetro.templates.presenter;

import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.net.SchedulerTransformer;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.fragment.LinesFragment;

import java.util.HashMap;
import java.util.Map;

public class ClassifyQuietPresenter extends BasePresenter<LinesFragment> {

    public ClassifyQuietPresenter() {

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
                        mView.onClassifyLoaded(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        // super.onFailure is not called here, and since the base method is empty
                        // the result is the same. Code 10000 picks empty-view type 2; other codes
                        // pick type 1.
                        mView.hideLoading();
                        mView.showEmptyView(code == 10000 ? 2 : 1, msg);
                    }
                });
    }

}
