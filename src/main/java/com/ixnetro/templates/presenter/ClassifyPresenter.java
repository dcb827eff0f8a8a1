/*
 * Drives a TemplateHierarchyFragment through two requests: the classification list for a flag, and
 * a paged list of tag children. loadClassify shows and hides loading itself and maps failures to
 * an empty view. loadList hands the view and its subscriber to the repository, and its failure
 * path depends on the page number.
 */
package com.ixnetro.templates.presenter;

import com.ixnetro.base.ui.BasePresenter;
import com.ixnetro.base.utils.ToastUtils;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.net.ApiSubscriber;
import com.ixnetro.templates.net.SchedulerTransformer;
import com.ixnetro.templates.api.TemplateRepository;
import com.ixnetro.templates.ui.fragment.TemplateHierarchyFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassifyPresenter extends BasePresenter<TemplateHierarchyFragment> {

    public void loadClassify(String flag) {
        mView.showLoading("数据加载中");
        Map<String, String> params = new HashMap<>();
        params.put("flag", flag);
        // The subscriber gets no view, so ApiSubscriber never shows its own loading indicator; the
        // showLoading and hideLoading calls here manage it.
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
                        super.onFailure(code, msg);
                        mView.hideLoading();
                        mView.showEmptyView(code == 10000 ? 2 : 1, msg);
                    }
                });
    }

    /**
     * page is final so the anonymous subscriber can read it in onFailure.
     * TemplateRepository.getTagChildren receives the view and the subscriber along with flag and
     * page.
     */
    public void loadList(String flag, final int page) {
        TemplateRepository.getInstance().getTagChildren(mView, new ApiSubscriber<List<UniverseListEntity>>() {
            @Override
            protected void onSuccess(long systemTime, List<UniverseListEntity> data) {
                // A successful page is passed straight to the fragment.
                mView.onListLoaded(data);
            }

            @Override
            protected void onFailure(int code, String msg) {
                // Refresh stops on every failure before the toast; msg is empty for 3xx codes,
                // whose server message ApiSubscriber has already toasted.
                mView.stopRefresh();
                ToastUtils.showToast(msg);
                // Only the first page (page 0 or below) swaps in the empty view. A failed later
                // page keeps the items already shown and is passed on as a null list, which marks
                // the load-more failed.
                if (page <= 0) {
                    mView.showAdapterEmptyView(code == 10000 ? 2 : 1, msg);
                } else {
                    mView.onListLoaded(null);
                }
            }
        }, flag, page);
    }
}
