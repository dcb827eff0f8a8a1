/*
 * Sends the app's template, tag, collection, feedback, account and configuration requests through
 * the Retrofit service from ApiClient, using one lazily created instance. Methods that return a
 * Flowable hand back the request with no scheduler or lifecycle binding, so the caller must thread
 * and subscribe it. The void methods build a request body, apply RxSchedulers.ioMainFlowable and
 * the given BaseView's bindLifecycle, then subscribe the supplied ApiSubscriber, which receives
 * the outcome. Some bodies add the signed-in account's username, read from UserManager at the
 * moment of the call.
 */
package com.ixnetro.templates.api;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.templates.entity.BannerEntity;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.FeedbackEntity;
import com.ixnetro.templates.entity.RegisterRequest;
import com.ixnetro.templates.entity.TagEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.entity.UniverseListEntity;
import com.ixnetro.templates.net.ApiSubscriber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

/**
 * Singleton wrapper around TemplateService. The void methods build the body, apply the scheduler
 * and baseView lifecycle transformers, then attach subscriber.
 */
public class TemplateRepository {

    private TemplateRepository() {

    }

    public static TemplateRepository getInstance() {
        // INSTANCE is created when SingletonHolder is first loaded, which is the first getInstance
        // call, and class initialisation gives every thread that same object.
        return SingletonHolder.INSTANCE;
    }

    private static final class SingletonHolder {
        static TemplateRepository INSTANCE = new TemplateRepository();
    }

    /**
     * No field caches the service, so each request asks ApiClient again and the repository itself
     * keeps no state between calls.
     */
    private TemplateService getService() {
        return ApiClient.getInstance().createAltService(TemplateService.class);
    }

    /**
     * The request runs only when the caller subscribes, on whatever scheduler the caller chooses.
     */
    public Flowable<BaseResp<AccountModel>> login(Map<String, String> body) {
        return getService().login(body);
    }

    public Flowable<BaseResp<String>> getToken() {
        return getService().getToken();
    }

    /**
     * The caller's flag picks which tag set the endpoint returns.
     */
    public void getTags(BaseView baseView, ApiSubscriber<List<TagEntity>> subscriber, String flag) {
        Map<String, Object> body = new HashMap<>();
        body.put("flag", flag);
        getService()
                .getTags(body)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(baseView.bindLifecycle())
                .subscribe(subscriber);
    }

    public void getBanners(BaseView baseView, ApiSubscriber<List<BannerEntity>> subscriber) {
        Map<String, Object> body = new HashMap<>();
        // Banners always request the home flag, so no argument is taken.
        body.put("flag", "home");
        getService()
                .getBanners(body)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(baseView.bindLifecycle())
                .subscribe(subscriber);
    }

    public void getTagChildren(BaseView baseView, ApiSubscriber<List<UniverseListEntity>> subscriber, String flag, int id) {
        Map<String, Object> body = new HashMap<>();
        body.put("flag", flag);
        body.put("id", id);
        // The username is read at call time, so it follows whichever account is signed in then.
        body.put("username", UserManager.getInstance().getAccountUsername());
        getService()
                .getTagChildren(body)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(baseView.bindLifecycle())
                .subscribe(subscriber);
    }

    /**
     * Same endpoint as getCollectListByUser, but always for the current account; collectTime is
     * passed through unchanged as a string.
     */
    public void getCollectList(BaseView baseView, String collectTime, ApiSubscriber<List<UniverseListEntity>> subscriber){
        Map<String, Object> body = new HashMap<>();
        body.put("username", UserManager.getInstance().getAccountUsername());
        body.put("collectTime", collectTime);

        getService()
                .getCollectList(body)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(baseView.bindLifecycle())
                .subscribe(subscriber);
    }

    public void getTagContent (BaseView baseView, int entityId, ApiSubscriber<UniverseListEntity> subscriber){
        Map<String, Object> body = new HashMap<>();
        // The int id is boxed into the map before Gson serialises the body.
        body.put("id", entityId);

        getService()
                .getTagContent(body)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(baseView.bindLifecycle())
                .subscribe(subscriber);
    }

    public void getConfigure(BaseView baseView, ApiSubscriber<BaseUrlModel> subscriber){
        Map<String, Object> body = new HashMap<>();
        body.put("product", "child");
        body.put("market", "google");

        getService()
                .getConfigure(body)
                .compose(baseView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(subscriber);
    }

    /**
     * The phone argument travels under the key telephone because of RegisterRequest's annotation;
     * like login, the Flowable is returned unsubscribed.
     */
    public Flowable<BaseResp<AccountModel>> register(String username, String password, String invite, String avatar, String qq, String phone, String email, String wechat){
        RegisterRequest body = new RegisterRequest(username, password, invite, avatar, qq, phone, email, wechat);
        return getService().register(body);
    }


    /**
     * The caller builds the body, so its username, status and id go out exactly as set.
     */
    public void collect(BaseView baseView, CollectionRequest body, ApiSubscriber<Boolean> subscriber){
        getService()
                .collect(body)
                .compose(baseView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(subscriber);
    }

    public void feedback(BaseView baseView, String content, ApiSubscriber<Boolean> subscriber){
        Map<String, Object> body = new HashMap<>();
        // Feedback is always filed under the current account; there is no username parameter.
        body.put("username", UserManager.getInstance().getAccountUsername());
        body.put("content", content);
        body.put("title", "");

        getService()
                .feedback(body)
                .compose(baseView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(subscriber);
    }

    /**
     * Unlike feedback, the username here comes from the caller, so any account's list can be
     * fetched.
     */
    public void getFeedbackList(BaseView baseView, String username, ApiSubscriber<List<FeedbackEntity>> subscriber){
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);

        getService()
                .getFeedbackList(body)
                .compose(baseView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(subscriber);

    }

    /**
     * Hits the same collect_list endpoint as getCollectList, with the caller choosing the user.
     */
    public void getCollectListByUser(BaseView baseView, String username, String collectTime, ApiSubscriber<List<UniverseListEntity>> subscriber){
        Map<String, Object> body = new HashMap<>();
        body.put("username", username);
        body.put("collectTime", collectTime);

        getService()
                .getCollectListByUser(body)
                .compose(baseView.bindLifecycle())
                .compose(RxSchedulers.ioMainFlowable())
                .subscribe(subscriber);
    }

    public Flowable<BaseResp<TemplateEntity<ClassifyEntity>>> getClassify(Map<String, String> body) {
        return getService().getClassify(body);
    }

    /**
     * Same endpoint as getTagChildren, but the caller supplies the whole body, including any
     * username, and handles threading and subscription.
     */
    public Flowable<BaseResp<List<UniverseListEntity>>> getTagChildrenRaw(Map<String, Object> body) {
        return getService().getTagChildren(body);
    }

}
