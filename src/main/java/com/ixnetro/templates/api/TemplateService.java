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

import u620.u58f.u781_2;

import u781.u780.u78c;

/**
 * One method per endpoint. Each takes a single body and returns a u781_2 of BaseResp.
 */
public interface TemplateService {

    /**
     * token 请求
     */
    @u78c(֏ = "shell/front/get_token.do")
    u781_2<BaseResp<String>> getToken();

    /* 收藏与取消收藏模板
     * username   用户名
     * id         任务id
     * status     是否收藏
     * */
    @u78c(֏ = "/shell/tag/front/collect.do")
    u781_2<BaseResp<Boolean>> collect(
        @u781.u780.u58f_2 CollectionRequest body
    );

    /*
     * 注册
     */
    @u78c(֏ = "/shell/front/account_register.do")
    u781_2<BaseResp<AccountModel>> register(
            @u781.u780.u58f_2 RegisterRequest body
    );


    /*
     * 登陆
     */
    @u78c(֏ = "shell/front/account_login.do")
    u781_2<BaseResp<AccountModel>> login(
            @u781.u780.u58f_2 Map<String, String> body
    );


    /* 域名配置文件
    ** Body @param product
    **                 market   应用所在市场
    * */
    @u78c(֏ = "/shell/config/front/configure.do")
    u781_2<BaseResp<BaseUrlModel>> getConfigure(
            @u781.u780.u58f_2 Map<String, Object> body

    );

    /*
     * 获取tag列表
     * flag    标签flag
     */
    @u78c(֏ = "/shell/tag/front/get_tags.do")
    u781_2<BaseResp<List<TagEntity>>> getTags(
            @u781.u780.u58f_2 Map<String, Object> body
    );

    /*
     * 首页Banner读取
     */
    @u78c(֏ = "/shell/front/banner_home.do")
    u781_2<BaseResp<List<BannerEntity>>> getBanners(
            @u781.u780.u58f_2 Map<String, Object> body
    );

    /*
     * 根据标签获取对应子有效项
     * flag    标签flag
     * id      id
     * username   用户名
     */
    @u78c(֏ = "/shell/tag/front/tag_children.do")
    u781_2<BaseResp<List<UniverseListEntity>>> getTagChildren(
            @u781.u780.u58f_2 Map<String, Object> body
    );

    /*
     * 获取收藏项列表
     * username   用户名
     * collectTime   收藏时间
     */
    @u78c(֏ = "/shell/collect/front/collect_list.do")
    u781_2<BaseResp<List<UniverseListEntity>>> getCollectList(
            @u781.u780.u58f_2 Map<String, Object> body
    );

    /*
     * 通过id获取模板详情数据
     * id    任务id
     */
    @u78c(֏ = "/shell/tag/front/tag_content.do")
    u781_2<BaseResp<UniverseListEntity>> getTagContent(
            @u781.u780.u58f_2 Map<String, Object> body
    );

    /* 意见反馈与投诉
    **username   用户名
    **title    反馈标题
    **content  反馈内容
    * */
    @u78c(֏ = "/shell/feedback/front/feedback.do")
    u781_2<BaseResp<Boolean>> feedback(
            @u781.u780.u58f_2 Map<String, Object> body
    );


    /* 意见反馈与投诉列表
     *username   用户名
     */
    @u78c(֏ = "/shell/feedback/front/feedback_list.do")
    u781_2<BaseResp<List<FeedbackEntity>>> getFeedbackList(
            @u781.u780.u58f_2 Map<String, Object> body
    );


    /*
     * 获取指定用户的收藏项列表
     * username   用户名
     * collectTime   收藏时间
     */
    @u78c(֏ = "/shell/collect/front/collect_list.do")
    u781_2<BaseResp<List<UniverseListEntity>>> getCollectListByUser(
            @u781.u780.u58f_2 Map<String, Object> body
    );


    /*
     * 分类 /shell/navigation/front/classify.do
     */
    @u78c(֏ = "/shell/navigation/front/classify.do")
    u781_2<BaseResp<TemplateEntity<ClassifyEntity>>> getClassify(
            @u781.u780.u58f_2 Map<String, String> body
    );
}
