/*
 * Declares the Retrofit HTTP endpoints for two groups of server calls. One group covers chat
 * rooms, contacts, customer service and red packets. The other covers login, draws, betting,
 * deposits, withdrawals, personal-centre data, games and quota transfers. Retrofit builds an
 * implementation from the annotations, and each method turns its path, query, form-field, header
 * or body arguments into one request. All but one method return an RxJava Flowable that emits the
 * decoded BaseResp once. Chat endpoints take a caller-supplied access token as a path segment,
 * while passport, front, capital and game endpoints take no token argument.
 */
package com.ixnetro.lot.okhttp;

import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.lot.entity.PersonMessageEntity;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.model.AccountDetailModel;
import com.ixnetro.lot.model.AccountDetailTypeModel;
import com.ixnetro.lot.model.AmountTransferModel;
import com.ixnetro.lot.model.BankCardModel;
import com.ixnetro.lot.model.BaseResp2;
import com.ixnetro.lot.model.BetAmountModel;
import com.ixnetro.lot.model.BetOrderModel;
import com.ixnetro.lot.model.ChatOnlineInfoModel;
import com.ixnetro.lot.model.ChatRoomModel;
import com.ixnetro.lot.model.CommonPlayWayModel;
import com.ixnetro.lot.model.CustomerServiceModel;
import com.ixnetro.lot.model.DialogueModel;
import com.ixnetro.lot.model.GameDetailModel;
import com.ixnetro.lot.model.GameNavigatorModel;
import com.ixnetro.lot.model.GamesSwitchModel;
import com.ixnetro.lot.model.HomeTabModel;
import com.ixnetro.lot.model.LongDragonModel;
import com.ixnetro.lot.model.LotteryLuckyNumModel;
import com.ixnetro.lot.model.LotteryModel;
import com.ixnetro.lot.model.LotterySeriesMediaModel;
import com.ixnetro.lot.model.NoticesAndWinModel;
import com.ixnetro.lot.model.OrderDetailModel;
import com.ixnetro.lot.model.PayWayModel;
import com.ixnetro.lot.model.PayWayModel2;
import com.ixnetro.lot.model.PersonProfileModel;
import com.ixnetro.lot.model.PlatformNoticeModel;
import com.ixnetro.lot.model.PlayWayMoreModel;
import com.ixnetro.lot.model.PrivateDataModel;
import com.ixnetro.lot.model.ProficientModel;
import com.ixnetro.lot.model.ProfitLossModel;
import com.ixnetro.lot.model.RechargeBankModel;
import com.ixnetro.lot.model.RechargeInfoModel;
import com.ixnetro.lot.model.RecordDetailModel;
import com.ixnetro.lot.model.RecordRechargeModel;
import com.ixnetro.lot.model.RecordWithdrawModel;
import com.ixnetro.lot.model.RedPacketDetailModel;
import com.ixnetro.lot.model.RedPacketResultModel;
import com.ixnetro.lot.model.RegOption;
import com.ixnetro.lot.model.ServiceConfig;
import com.ixnetro.lot.model.SessionModel;
import com.ixnetro.lot.model.SquareItemModel;
import com.ixnetro.lot.model.TAChangeModel;
import com.ixnetro.lot.model.TransferBetItemModel;
import com.ixnetro.lot.model.TransferPlatformModel;
import com.ixnetro.lot.model.TransferRecordModel;
import com.ixnetro.lot.okhttp.protocol.LoginReq;
import com.ixnetro.lot.okhttp.protocol.LotteryIdReq;
import com.ixnetro.lot.okhttp.protocol.LotteryIdsReq;
import com.ixnetro.lot.okhttp.protocol.OrderIdReq;
import com.ixnetro.lot.okhttp.protocol.OrderRecordsReq;
import com.ixnetro.lot.okhttp.protocol.RegisterReq;
import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import io.reactivex.Flowable;

/**
 * A Flowable returned here sends nothing until it is subscribed, and each new subscription sends
 * the request again. Callers that subscribe twice, for example once for display and once for
 * logging, hit the server twice unless they share the stream.
 */
public interface LotteryApi2 {
    /**
     * offset and count are primitive ints, so both always appear in the query string and zero is
     * sent as an explicit value, not omitted. The token fills the path segment and is URL-encoded,
     * so a token containing '/' stays one segment.
     */
    @GET(value = "/record/history/dialogue_list/{accessToken}")
    Flowable<BaseResp<List<DialogueModel>>> getDialogueList(@Path("accessToken") String accessToken, @Query("offset") int offset, @Query("count") int count);

    /**
     * Uses the same offset/count paging as getDialogueList but narrows it to one chatId. If chatId
     * is null, Retrofit drops that parameter from the query string rather than sending it empty.
     */
    @GET(value = "/record/history/private_dialogues/{accessToken}")
    Flowable<BaseResp<List<DialogueModel>>> getPrivateDialogues(@Path("accessToken") String accessToken, @Query("chatId") String chatId, @Query("offset") int offset, @Query("count") int count);

    /**
     * Uses the same URL as getPersonProfileByOpenid. This variant also sends roomId and returns a
     * Flowable for reactive callers. A null roomId is simply left out of the query.
     */
    @GET(value = "/relation/detail/{accessToken}")
    Flowable<BaseResp<PersonProfileModel>> getPersonProfile(@Path("accessToken") String accessToken, @Query("roomId") String roomId, @Query("openid") String openid);

    /**
     * Takes only the token and returns ChatAccountModel entries, the same element type as
     * getRoomIdentities, but without a roomId filter.
     */
    @GET(value = "/relation/manager/{accessToken}")
    Flowable<BaseResp<List<ChatAccountModel>>> getManagers(@Path("accessToken") String accessToken);

    /**
     * Hits the same endpoint as getPersonProfile but omits roomId and returns a Retrofit Call. The
     * caller chooses between blocking execute() and callback enqueue(). A Call runs only once, so
     * a second attempt needs clone().
     */
    @GET(value = "/relation/detail/{accessToken}")
    Call<BaseResp<PersonProfileModel>> getPersonProfileByOpenid(@Path("accessToken") String accessToken, @Query("openid") String openid);

    /**
     * scene is a free string passed straight through to the query. The response is decoded as a
     * ChatRoomModel, not the CustomerServiceModel used by selectCustomerService.
     */
    @GET(value = "/customer_service/init/{accessToken}")
    Flowable<BaseResp<ChatRoomModel>> initCustomerService(@Path("accessToken") String accessToken, @Query("scene") String scene);

    @GET(value = "/customer_service/select/{accessToken}")
    Flowable<BaseResp<CustomerServiceModel>> selectCustomerService(@Path("accessToken") String accessToken);

    /**
     * Returns account entries scoped to one roomId. The element type matches getManagers, so
     * callers can handle both lists with the same code.
     */
    @GET(value = "/room/identity/{accessToken}")
    Flowable<BaseResp<List<ChatAccountModel>>> getRoomIdentities(@Path("accessToken") String accessToken, @Query("roomId") String roomId);

    /**
     * The only room query here that also sends appid. offset and count page the online list and
     * are always sent, because they are primitives.
     */
    @GET(value = "/room/online/{accessToken}")
    Flowable<BaseResp<ChatOnlineInfoModel>> getOnlineInfo(@Path("accessToken") String accessToken,
                                                         @Query("appid") String appid,
                                                         @Query("roomId") String roomId,
                                                         @Query("offset") int offset,
                                                         @Query("count") int count);

    /**
     * Keyed by openid alone and takes no token, unlike the {accessToken} endpoints, so it can be
     * called before any token is held. The token comes back as a bare String payload.
     */
    @GET(value = "/chat_room/access_token.do")
    Flowable<BaseResp<String>> getAccessToken(@Query("openid") String openid);

    /**
     * Takes only the token and decodes the room list into ServerInitMessage entries, not a model
     * from the model package.
     */
    @GET(value = "/room/list/{accessToken}")
    Flowable<BaseResp<List<ServerInitMessage>>> getRoomList(@Path("accessToken") String accessToken);

    /**
     * A generic endpoint where group and action fill the first two path segments, so one method
     * reaches several role lists. Retrofit URL-encodes path values, so a '/' inside group or
     * action becomes %2F and stays within one segment; deeper paths cannot be built this way.
     */
    @GET(value = "/{group}/{action}/{accessToken}")
    Flowable<BaseResp<List<Role>>> getRoleList(@Path("group") String group,
                                              @Path("action") String action,
                                              @Path("accessToken") String accessToken,
                                              @Query("roomId") String roomId,
                                              @Query("offset") int offset,
                                              @Query("count") int count);

    /**
     * Declared as POST, but senderOpenid travels in the query string and no body argument is
     * supplied.
     */
    @POST(value = "/record/history/service_unread_record/{accessToken}")
    Flowable<BaseResp<List<PrivateDataModel>>> getUnreadServiceRecords(@Path("accessToken") String accessToken,
                                                                      @Query("senderOpenid") String senderOpenid);

    /**
     * offset is a long here, unlike the int offsets elsewhere, so values beyond Integer.MAX_VALUE
     * still fit. The elements are decoded as plain Object, so callers get no typed model and must
     * inspect each element's runtime type.
     */
    @GET(value = "/room/records/{accessToken}")
    Flowable<BaseResp<List<Object>>> getRoomRecords(@Path("accessToken") String accessToken, @Query("roomId") String roomId, @Query("offset") long offset, @Query("count") int count);

    /**
     * pushSwitch is a primitive int, so it is always sent. The openid identifies the member, and
     * no access token is involved.
     */
    @GET(value = "/chat_room/update_member_push.do")
    Flowable<BaseResp<String>> updateMemberPush(@Query("openid") String openid, @Query("pushSwitch") int pushSwitch);

    /**
     * Here the current token goes in the query string rather than the path, together with openid.
     * The new token comes back as a bare String that the caller must store for later {accessToken}
     * calls.
     */
    @GET(value = "/chat_room/getnewaccess.do")
    Flowable<BaseResp<String>> refreshAccessToken(@Query("accessToken") String accessToken, @Query("openid") String openid);

    /**
     * The path has no leading slash, so Retrofit resolves it relative to the base URL's path,
     * while the sibling /room/ endpoints resolve from the host root. The two behave the same only
     * when the base URL has no path.
     */
    @GET(value = "room/appPushSwitch/{accessToken}")
    Flowable<BaseResp<String>> updateAppPushSwitch(@Path("accessToken") String accessToken,
                                                  @Query("switchStatus") int switchStatus,
                                                  @Query("roomId") String roomId);

    /**
     * room/shutup/{accessToken}
     */
    @GET(value = "/room/shutup/{accessToken}")
    Flowable<BaseResp<Object>> shutUpMember(@Path("accessToken") String accessToken, @Query("roomId") String roomId, @Query("openid") String openid);

    /**
     * room/release_shutup/{accessToken}
     */
    @GET(value = "/room/release_shutup/{accessToken}")
    Flowable<BaseResp<Object>> releaseShutUp(@Path("accessToken") String accessToken, @Query("roomId") String roomId, @Query("openid") String openid);

    /**
     * room/stop/{accessToken}
     */
    @GET(value = "/room/stop/{accessToken}")
    Flowable<BaseResp<Object>> stopRoom(@Path("accessToken") String accessToken, @Query("roomId") String roomId, @Query("openid") String openid);

    /**
     * room/release_stop/{accessToken}
     */
    @GET(value = "/room/release_stop/{accessToken}")
    Flowable<BaseResp<Object>> releaseStop(@Path("accessToken") String accessToken, @Query("roomId") String roomId, @Query("openid") String openid);

    /**
     * nickname is a query parameter, and Retrofit percent-encodes it, so spaces and non-ASCII
     * characters survive the URL. The response payload is left as untyped Object.
     */
    @GET(value = "/chat_room/update_nickname.do")
    Flowable<BaseResp<Object>> updateNickname(@Query("nickname") String nickname, @Query("openid") String openid);

    /**
     * /relation/delete/{accessToken}
     */
    @GET(value = "/relation/delete/{accessToken}")
    Flowable<BaseResp<Object>> deleteFriend(@Path("accessToken") String accessToken, @Query("friendOpenid") String friendOpenid);

    /**
     * /relation/remarkFriend/{accessToken}
     */
    @POST(value = "/relation/remarkFriend/{accessToken}")
    Flowable<BaseResp<JsonElement>> remarkFriend(@Path("accessToken") String accessToken, @Query("friendOpenid") String friendOpenid, @Query("markName") String markName);

    /**
     * /record/history/delete/{accessToken}
     */
    @POST(value = "/record/history/delete/{accessToken}")
    Flowable<BaseResp<JsonElement>> deleteDialogue(@Path("accessToken") String accessToken, @Query("chatId") String chatId);

    /**
     * /relation/follow/{accessToken}
     */
    @GET(value = "/relation/follow/{accessToken}")
    Flowable<BaseResp<Object>> followFriend(@Path("accessToken") String accessToken, @Query("openid") String openid);

    /**
     * 送红包
     **/
    @FormUrlEncoded
    @POST(value = "/chat_room/red_packet.do")
    Flowable<BaseResp<Object>> sendRedPacket(@Field("roomId") String roomId,
                                            @Field("openid") String openid,
                                            @Field("total") int total,
                                            @Field("number") int number,
                                            @Field("message") String message,
                                            @Field("theme") String theme,
                                            @Field("type") String type);

    /**
     * 查询红包详情
     */
    @FormUrlEncoded
    @POST(value = "/chat_room/get_red_packet_detail.do")
    Flowable<BaseResp<RedPacketDetailModel>> getRedPacketDetail(@Field("rid") String rid);

    /**
     * 领取红包
     */
    @POST(value = "/chat_room/receive_red_packet.do")
    Flowable<BaseResp<RedPacketResultModel>> receiveRedPacket(@Query("roomId") String roomId, @Query("rid") String rid, @Query("openid") String openid);

    /**
     * 查询红包领取状态
     */
    @FormUrlEncoded
    @POST(value = "/chat_room/query_red_packet_received_status.do")
    Flowable<BaseResp<RedPacketResultModel>> queryRedPacketReceivedStatus(@Field("rid") String rid);

    /**
     * 分享注单
     */
    @FormUrlEncoded
    @POST(value = "/chat_room/share_order.do")
    Flowable<BaseResp<Object>> shareOrder(@Field("roomId") String roomId, @Field("openid") String openid, @Field("orderId") String orderId, @Field("subId") int lotteryId, @Field("type") int type);

    /**
     * Declared as POST, yet every argument goes in the query string. begin and end are longs sent
     * as plain decimal numbers, so callers must agree with the server on their unit. The result is
     * untyped Object.
     */
    @POST(value = "/chat_room/today_score.do")
    Flowable<BaseResp<Object>> getTodayScore(@Query("roomId") String roomId, @Query("openid") String openid, @Query("type") String type, @Query("begin") long begin, @Query("end") long end);

    /**
     * 竞猜
     */
    @POST(value = "/front/bet/betting.do")
    Flowable<BaseResp<Object>> placeBets(@Query("after") int after, @Body List<Map<String, Object>> params);

    /**
     * 撤单
     */
    @POST(value = "/front/bet/repeal.do")
    Flowable<BaseResp<Object>> repealBet(@Body Map<String, Object> params);

    /**
     * Takes no arguments and returns a SessionModel. Like the other passport calls without a
     * leading slash, its path resolves under the base URL's path, not the host root.
     */
    @POST(value = "passport/distribute_sessionid.do")
    Flowable<BaseResp<SessionModel>> distributeSessionId();

    /**
     * 检测登录状态
     */
    @POST(value = "passport/check_status.do")
    Flowable<BaseResp<UserModel>> checkLoginStatus();

    /**
     * 检测登录状态
     */
    @POST(value = "/passport/check_status.do")
    Flowable<BaseResp<UserModel>> checkStatus();

    /**
     * 用户注册
     */
    @POST(value = "passport/register.do")
    Flowable<BaseResp<UserModel>> register(@Body RegisterReq input);

    /**
     * The LoginReq object is serialized as the whole request body by the configured converter,
     * just as register sends RegisterReq. The decoded UserModel comes back in the same wrapper as
     * checkStatus.
     */
    @POST(value = "passport/login.do")
    Flowable<BaseResp<UserModel>> login(@Body LoginReq input);

    /**
     * 退出登录
     */
    @POST(value = "passport/logout.do")
    Flowable<BaseResp<Object>> logout(@Header("sessionid") String sessionId);

    /**
     * 获取单个开奖信息
     */
    @POST(value = "/front/lottery/draw_info.do")
    Flowable<BaseResp<LotteryModel>> getDrawInfo(@Body LotteryIdReq input);

    /**
     * 获取所有的开彩信息
     */
    @POST(value = "/front/lottery/draw_infos.do")
    Flowable<BaseResp<List<LotteryModel>>> getDrawInfos(@Body LotteryIdsReq input);

    /**
     * 获取注单记录列表
     */
    @POST(value = "/front/bet/log_list.do")
    Flowable<BaseResp<List<BetOrderModel>>> getBetLogList(@Body OrderRecordsReq input);

    /**
     * 获取历史订单详情——号码列表
     */
    @POST(value = "/front/bet/log_detail_list.do")
    Flowable<BaseResp<List<OrderDetailModel>>> getBetOrderDetails(@Body OrderIdReq input);

    /**
     * 获取历史注单详情
     */
    @POST(value = "/front/bet/log_detail.do")
    Flowable<BaseResp<RecordDetailModel>> getBetLogDetail(@Body OrderIdReq input);

    /**
     * 获取存款渠道列表
     */
    @POST(value = "/front/recharge/get_deposit_list.do")
    Flowable<BaseResp<List<PayWayModel>>> getDepositList(@Body Map<String,Object> param);

    /**
     * 获取存款渠道列表
     */
    @POST(value = "/front/recharge/get_deposit_list.do")
    Flowable<BaseResp<List<PayWayModel2>>> getDepositListV2(@Body Map<String,Object> param);

    /**
     * 公共存款接口接口
     */
    @POST(value = "/front/recharge/deposit_common.do")
    Flowable<BaseResp<RechargeBankModel>> depositCommon(@Body Map<String,Object> param);

    /**
     * 第三方扫码存款接口接口
     */
    @POST(value = "/front/recharge/preOrder.do")
    Flowable<BaseResp<RechargeInfoModel>> createRechargePreOrder(@Body Map<String, Object> param);

    /**
     * Uses the same Map-body style as the other recharge calls. The result is a bare String rather
     * than a model, so callers must interpret the text themselves.
     */
    @POST(value = "/front/recharge/deposit_third.do")
    Flowable<BaseResp<String>> depositThird(@Body Map<String,Object> param);

    /**
     * 获取银行卡信息
     */
    @POST(value = "/account/manage/get_bankinfo.do")
    Flowable<BaseResp<BankCardModel>> getBankInfo();

    /**
     * 绑定银行卡信息
     */
    @POST(value = "/account/manage/complete_bankinfo.do")
    Flowable<BaseResp<Object>> completeBankInfo(@Body Map<String,Object> param);

    /**
     * 获取取款记录
     */
    @POST(value = "/capital/manage/withdrawal_log_list.do")
    Flowable<BaseResp<List<RecordWithdrawModel>>> getWithdrawalLogList();

    /**
     * 获取取款记录（过滤）
     */
    @POST(value = "/capital/manage/withdrawal_log_list.do")
    Flowable<BaseResp<List<RecordWithdrawModel>>> getWithdrawalLogsFiltered(@Body Map<String,Object> param);

    /**
     * 账户提款接口
     */
    @POST(value = "/capital/manage/withdrawal.do")
    Flowable<BaseResp<Object>> submitWithdrawal(@Body Map<String,Object> param);

    /**
     * 设置支付密码
     */
    @POST(value = "/account/manage/set_paypassword.do")
    Flowable<BaseResp<JsonElement>> setPayPassword(@Body Map<String,String> param);

    /**
     * 重置密码
     */
    @POST(value = "/account/manage/reset_password.do")
    Flowable<BaseResp<JsonElement>> resetPassword(@Body Map<String,String> param);

    /**
     * 优惠活动列表
     */
    @POST(value = "/front/discountoff/list.do")
    Flowable<BaseResp<JsonElement>> getDiscountOffList();

    /**
     * The caller's Map is serialized as the request body by the configured converter, so each key
     * the caller puts in becomes a request field. An empty map still sends a body, unlike
     * getWithdrawalLogList, which sends none.
     */
    @POST(value = "/capital/manage/recharge_log_list.do")
    Flowable<BaseResp<List<RecordRechargeModel>>> getRechargeLogs(@Body Map<String,Object> param);

    /**
     * Uses the same Map-body filtering as getRechargeLogs. Each change-log entry is decoded as an
     * AccountDetailModel, and getAccountDetailTabs returns the tab list those entries can be
     * grouped under.
     */
    @POST(value = "/capital/manage/change_log.do")
    Flowable<BaseResp<List<AccountDetailModel>>> getAccountChangeLogs(@Body Map<String,Object> param);

    /**
     * Takes no arguments and decodes a single BetAmountModel rather than a list.
     */
    @POST(value = "/capital/manage/get_bet_num.do")
    Flowable<BaseResp<BetAmountModel>> getBetNumber();

    /**
     * 幸运号码
     */
    @POST(value = "/front/lottery/luck_number.do")
    Flowable<BaseResp<List<LotteryLuckyNumModel>>> getLuckyNumbers();

    /**
     * 幸运号码（过滤）
     */
    @POST(value = "/front/lottery/luck_number.do")
    Flowable<BaseResp<List<LotteryLuckyNumModel>>> getLuckyNumbersFiltered(@Body Map<String,Integer> filter);

    /**
     * 服务协议和公告
     */
    @POST(value = "/front/get_config.do")
    Flowable<BaseResp<ServiceConfig>> getServiceConfig();

    /**
     * 注册项
     */
    @POST(value = "/agent/generalize/register_options.do")
    Flowable<BaseResp<List<RegOption>>> getRegOptions();

    /**
     * 个人消息
     */
    @POST(value = "/message_service/personal_message.do")
    Flowable<BaseResp<List<PersonMessageEntity>>> getPersonalMessages(@Body Map<String,Object> filter);

    /**
     * 个人中心更改信息
     */
    @POST(value = "/front/personal_center/update.do")
    Flowable<BaseResp<Object>> updatePersonalCenter(@Body Map<String,Object> filter);

    /**
     * 获取可选头像列表
     */
    @POST(value = "/front/personal_center/get_avatar.do")
    Flowable<BaseResp<List<String>>> getAvatars();

    /**
     * 账户盈亏
     */
    @POST(value = "/front/personal_center/get_profit.do")
    Flowable<BaseResp<ProfitLossModel>> getProfitLoss(@Body Map<String,Object> filter);

    /**
     * A GET that returns a list of maps keyed by Integer. JSON object keys always arrive as
     * strings, so the converter must parse each key into an Integer; a non-numeric key makes
     * decoding of the whole response fail.
     */
    @GET(value = "/front/homepage/get_account_type_config.do")
    Flowable<BaseResp<List<Map<Integer, String>>>>  getAccountTypeConfig();

    /**
     * The Map<String,Integer> body type limits every filter value to an integer, matching
     * getPlayWayMore and getLuckyNumbersFiltered. The response is a list of CommonPlayWayModel.
     */
    @POST(value = "/front/lottery/lottery_group.do")
    Flowable<BaseResp<List<CommonPlayWayModel>>> getLotteryGroups(@Body Map<String,Integer> filter);

    /**
     * 更多衍生玩法
     */
    @POST(value = "/front/lottery/lottery_play_way.do")
    Flowable<BaseResp<PlayWayMoreModel>> getPlayWayMore(@Body Map<String,Integer> filter);

    /**
     * 免费高手计划
     */
    @POST(value = "/chat_room/win_fee.do")
    Flowable<BaseResp<List<ProficientModel>>> getWinFees(@Body Map<String,Integer> filter);

    /**
     * 长龙类型
     */
    @POST(value = "/front/dragon/type.do")
    Flowable<BaseResp<LotterySeriesMediaModel>> getLongDragonTypes(@Body Map<String,String> filter);

    /**
     * 长龙列表
     */
    @POST(value = "/front/dragon/list.do")
    Flowable<BaseResp<List<LongDragonModel>>> getLongDragons(@Body Map<String,String> filter);
    /**
     * 新闻公告
     */
    @POST(value = "/front/news/notice.do")
    Flowable<BaseResp<PlatformNoticeModel>> getPlatformNotice();

    /**
     * Takes no arguments and returns SquareItemModel entries as a list.
     */
    @POST(value = "/front/appshow/get_list.do")
    Flowable<BaseResp<List<SquareItemModel>>> getSquareItems();

    /**
     * 首页
     */
    @POST(value = "/front/homepage/init.do")
    Flowable<BaseResp<NoticesAndWinModel>> getHomeNoticesAndWin();

    /**
     * Returns LotteryModel entries, the same type as getHotLotteries and getDrawInfos, so the
     * results from these endpoints can share display code.
     */
    @POST(value = "/front/lottery/init.do")
    Flowable<BaseResp<List<LotteryModel>>> initLotteries();

    /**
     * Takes no arguments and shares the LotteryModel list type with initLotteries. Only the path
     * differs.
     */
    @POST(value = "/front/lottery/hot.do")
    Flowable<BaseResp<List<LotteryModel>>> getHotLotteries();

    //获取游戏页签
    @POST(value = "/game/getNavigator.do")
    Flowable<BaseResp<List<GameNavigatorModel>>> getGameNavigators();

    /**
     * Returns AccountDetailTypeModel entries describing the categories that getAccountChangeLogs
     * results can be grouped under.
     */
    @POST(value = "/front/homepage/get_account_tabs.do")
    Flowable<BaseResp<List<AccountDetailTypeModel>>> getAccountDetailTabs();

    /**
     * Declared with the raw BaseResp2 type and no type argument, so the decoded payload's shape
     * comes from that class alone, not from this signature.
     */
    @POST(value = "/front/lottery/sixmark_attribute.do")
    Flowable<BaseResp2> getSixMarkAttribute();

    /**
     * Returns HomeTabModel entries, not the GameDetailModel used by getGameDetails, even though
     * both live under /game/.
     */
    @POST(value = "/game/getHotGame.do")
    Flowable<BaseResp<List<HomeTabModel>>> getHotGames();

    /**
     * 查询游戏详情
     */
    @POST(value = "/game/getGameDetail.do")
    Flowable<BaseResp<List<GameDetailModel>>> getGameDetails(@Body Map<String,String> params);

    /**
     * 查询游戏详情
     */
    @POST(value = "/game/getGameDetail.do")
    Flowable<BaseResp<List<LotteryModel>>> getLotteryGameDetails(@Body Map<String,String> params);

    /**
     * 登录游戏
     */
    @POST(value = "/game/loginGame.do")
    Flowable<BaseResp<String>> loginGame(@Body Map<String,String> params);

    /**
     * Takes no arguments and returns every TransferPlatformModel. getTransferPlatform hits a
     * sibling path with a String-map body and decodes a single platform instead.
     */
    @POST(value = "/changeMoney/getCanUsingList.do")
    Flowable<BaseResp<List<TransferPlatformModel>>> getTransferPlatforms();

    /**
     * The String-only map body means every value, numbers included, must already be text when the
     * caller builds the map. The result is a single TransferPlatformModel, not a list.
     */
    @POST(value = "/changeMoney/getCanUsing.do")
    Flowable<BaseResp<TransferPlatformModel>> getTransferPlatform(@Body Map<String, String> params);

    /**
     * 获取游戏开关
     */
    @POST(value = "/game/getGameSwitch.do")
    Flowable<BaseResp<GamesSwitchModel>> getGamesSwitch();

    /**
     * 额度转换
     */
    @POST(value = "/changeMoney/add.do")
    Flowable<BaseResp<TAChangeModel>> addTransferAmount(@Body AmountTransferModel params);

    /**
     * 获取游戏投注记录
     */
    @POST(value = "/game/getGameBetRecord.do")
    Flowable<BaseResp<List<TransferBetItemModel>>> getGameBetRecords(@Body Map<String, String> params);

    /**
     * 获取转账记录
     */
    @POST(value = "/changeMoney/getList.do")
    Flowable<BaseResp<TransferRecordModel>> getTransferRecords(@Body Map<String, Integer> params);


}
