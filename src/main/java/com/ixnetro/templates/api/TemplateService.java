package com.ixnetro.templates.api;

import com.ixnetro.base.model.AccountModel;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.BaseUrlModel;
import com.ixnetro.templates.entity.BannerEntity;
import com.ixnetro.templates.entity.ClassifyEntity;
import com.ixnetro.templates.entity.CollectionRequest;
import com.ixnetro.templates.entity.FeedbackEntity;
import com.ixnetro.templates.entity.RegisterRequest;
import com.ixnetro.templates.entity.TagEntity;
import com.ixnetro.templates.entity.TemplateEntity;
import com.ixnetro.templates.entity.UniverseListEntity;

import java.util.List;
import java.util.Map;

import io.reactivex.Flowable;

import retrofit2.http.POST;

/**
 * One method per endpoint. Each takes a single body and returns a Flowable of BaseResp.
 */
public interface TemplateService {

    /**
     * token 请求
     */
    @POST(value = "shell/front/get_token.do")
    Flowable<BaseResp<String>> getToken();

    /* 收藏与取消收藏模板
     * username   用户名
     * id         任务id
     * status     是否收藏
     * */
    @POST(value = "/shell/tag/front/collect.do")
    Flowable<BaseResp<Boolean>> collect(
        @retrofit2.http.Body CollectionRequest body
    );

    /*
     * 注册
     */
    @POST(value = "/shell/front/account_register.do")
    Flowable<BaseResp<AccountModel>> register(
            @retrofit2.http.Body RegisterRequest body
    );


    /*
     * 登陆
     */
    @POST(value = "shell/front/account_login.do")
    Flowable<BaseResp<AccountModel>> login(
            @retrofit2.http.Body Map<String, String> body
    );


    /* 域名配置文件
    ** Body @param product
    **                 market   应用所在市场
    * */
    @POST(value = "/shell/config/front/configure.do")
    Flowable<BaseResp<BaseUrlModel>> getConfigure(
            @retrofit2.http.Body Map<String, Object> body

    );

    /*
     * 获取tag列表
     * flag    标签flag
     */
    @POST(value = "/shell/tag/front/get_tags.do")
    Flowable<BaseResp<List<TagEntity>>> getTags(
            @retrofit2.http.Body Map<String, Object> body
    );

    /*
     * 首页Banner读取
     */
    @POST(value = "/shell/front/banner_home.do")
    Flowable<BaseResp<List<BannerEntity>>> getBanners(
            @retrofit2.http.Body Map<String, Object> body
    );

    /*
     * 根据标签获取对应子有效项
     * flag    标签flag
     * id      id
     * username   用户名
     */
    @POST(value = "/shell/tag/front/tag_children.do")
    Flowable<BaseResp<List<UniverseListEntity>>> getTagChildren(
            @retrofit2.http.Body Map<String, Object> body
    );

    /*
     * 获取收藏项列表
     * username   用户名
     * collectTime   收藏时间
     */
    @POST(value = "/shell/collect/front/collect_list.do")
    Flowable<BaseResp<List<UniverseListEntity>>> getCollectList(
            @retrofit2.http.Body Map<String, Object> body
    );

    /*
     * 通过id获取模板详情数据
     * id    任务id
     */
    @POST(value = "/shell/tag/front/tag_content.do")
    Flowable<BaseResp<UniverseListEntity>> getTagContent(
            @retrofit2.http.Body Map<String, Object> body
    );

    /* 意见反馈与投诉
    **username   用户名
    **title    反馈标题
    **content  反馈内容
    * */
    @POST(value = "/shell/feedback/front/feedback.do")
    Flowable<BaseResp<Boolean>> feedback(
            @retrofit2.http.Body Map<String, Object> body
    );


    /* 意见反馈与投诉列表
     *username   用户名
     */
    @POST(value = "/shell/feedback/front/feedback_list.do")
    Flowable<BaseResp<List<FeedbackEntity>>> getFeedbackList(
            @retrofit2.http.Body Map<String, Object> body
    );


    /*
     * 获取指定用户的收藏项列表
     * username   用户名
     * collectTime   收藏时间
     */
    @POST(value = "/shell/collect/front/collect_list.do")
    Flowable<BaseResp<List<UniverseListEntity>>> getCollectListByUser(
            @retrofit2.http.Body Map<String, Object> body
    );


    /*
     * 分类 /shell/navigation/front/classify.do
     */
    @POST(value = "/shell/navigation/front/classify.do")
    Flowable<BaseResp<TemplateEntity<ClassifyEntity>>> getClassify(
            @retrofit2.http.Body Map<String, String> body
    );
}
