/*
 * Serves a TemplateHierarchyFragment2 with the classification list for a flag and a page of tag
 * children. Both requests use the IO-to-main-thread transformer and the fragment's lifecycle
 * binding. Both subscribers are built without a view, so loading is handled here: loadClassify
 * shows and hides it, while loadUniverseList hides only the refresh indicator, and only on
 * failure.
 */
package com.ixnetro.templates.presenter;

import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.net.SchedulerTransformer;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.fragment.TemplateHierarchyFragment2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UniverseListPresenter extends BasePresenter<TemplateHierarchyFragment2> {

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
                        // 10000 from the offline check gives type 2 and other failures give type
                        // 1, shown in the container empty view rather than the list one.
                        mView.showContainerEmptyView(code == 10000 ? 2 : 1, msg);
                    }
                });
    }

    /**
     * Fetches the children of one tag. region is sent as "district" and labelFlag as "flag". lastId is stored
     * as an Integer, which is why params is typed Object.
     */
    public void loadUniverseList(final String region, final String labelFlag, final int lastId) {
        // region, labelFlag and lastId are final so the anonymous subscriber can capture lastId.
        Map<String, Object> params = new HashMap<>();
        params.put("district", region);
        params.put("flag", labelFlag);
        params.put("id", lastId);
        // The account username is read when the call is made and sent with each list request.
        params.put("username", UserManager.getInstance().getAccountUsername());

        // getTagChildrenRaw returns the stream itself, so this presenter composes the schedulers
        // and lifecycle binding, unlike ClassifyPresenter.loadList.
        TemplateRepository.getInstance().getTagChildrenRaw(params)
                .compose(SchedulerTransformer.applySchedulers())
                .compose(mView.bindLifecycle())
                .subscribe(new ApiSubscriber<List<UniverseListEntity>>() {
                    @Override
                    protected void onSuccess(long systemTime, List<UniverseListEntity> data) {
                        // The list is passed on as received; refresh state is left to the fragment
                        // on success.
                        mView.showList(data);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        mView.hideRefreshing();
                        // msg is empty for 3xx codes, whose server message ApiSubscriber has
                        // already toasted.
                        ToastUtils.showToast(msg);
                        // lastId 0 or below is the only case that replaces the list with the empty
                        // view. Otherwise the failed page is passed on as a null list, which marks
                        // the load-more failed.
                        if (lastId <= 0) {
                            // Code 10000 picks empty-view type 2; other codes pick type 1.
                            mView.showListEmptyView(code == 10000 ? 2 : 1, msg);
                        } else {
                            mView.showList(null);
                        }
                    }
                });
    }

}
