/*
 * Wraps the app's HTTP service interface in one lazily created singleton, so screens call named
 * methods instead of building requests themselves. Every method gets a LotteryApi2 from ApiClient:
 * most go through createService, while the chat, friend and room calls that read TokenHolder's
 * accessToken go through createAltService. Methods that return a Flowable or Call leave threading
 * and subscription to the caller. Void methods that take a BaseView and a subscriber apply
 * RxSchedulers.ioMainFlowable and the view's bindLifecycle themselves, and subscribe at once.
 * Request bodies are built here from small protocol objects or HashMaps, or are passed through
 * from the caller.
 */
package com.ixnetro.lot.okhttp;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.model.BaseResp;
import com.ixnetro.base.model.ChatAccountModel;
import com.ixnetro.base.model.UserModel;
import com.ixnetro.base.provider.UserManager;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.lot.entity.PersonMessageEntity;
import com.ixnetro.lot.entity.Role;
import com.ixnetro.lot.entity.ServerInitMessage;
import com.ixnetro.lot.helper.TokenHolder;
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

import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LotteryApi {
    
    /**
     * Private, so the only instance is the one created by SingletonHolder.
     */
    private LotteryApi() {}
    
    public static LotteryApi getInstance() {
        // SingletonHolder is initialised on first access, so the instance is created on the first
        // call here and the same object is returned on every later call.
        return SingletonHolder.INSTANCE;
    }
    
    private LotteryApi2 getLotteryService() {
        // ApiClient is asked for a service on every call instead of the result being kept in a
        // field, so each request uses whatever ApiClient hands back at that moment.
        return ApiClient.getInstance().createService(LotteryApi2.class);
    }
    /**
     * Chat endpoints go through createAltService instead of createService. Every method that uses
     * it also passes TokenHolder's accessToken, usually as the first argument.
     */
    private LotteryApi2 getChatService() {
        return ApiClient.getInstance().createAltService(LotteryApi2.class);
    }
    
    public void loadRegOptions(BaseView view, BaseSubscriber<List<RegOption>> subscriber) {
        // Void loaders subscribe immediately and return nothing. The call is composed with
        // ioMainFlowable and then bindLifecycle, so any cancelling has to come from the lifecycle
        // binding or from the subscriber itself.
        getLotteryService().getRegOptions().compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<SessionModel>> fetchSession() {
        // No scheduler or lifecycle binding is applied here, so the caller must add both and then
        // subscribe.
        return getLotteryService().distributeSessionId();
    }
    
    /**
     * All nine values go into RegisterReq unchecked, in its own order. Nothing here tests that
     * any field is present.
     */
    public Flowable<BaseResp<UserModel>> register(String agentId, String account, String password, String referrer, String realName, String qq, String phone, String email, String wechat) {

        // All nine parameters are Strings, so the argument order must match RegisterReq's
        // constructor exactly; a swapped pair would still compile.
        RegisterReq req = new RegisterReq(agentId, account, password, referrer, realName, qq, phone, email, wechat);
        return getLotteryService().register(req);
    }
    
    /**
     * A guest account is registered through the same endpoint as a member.
     */
    public Flowable<BaseResp<UserModel>> registerGuest(String agentId, String account, String password, String referrer, String realName, String qq, String phone, String email, String wechat) {
        // Forwards every argument to register, so any change to the member request also changes
        // guest registration.
        return register(agentId, account, password, referrer, realName, qq, phone, email, wechat);
    }

    public Flowable<BaseResp<UserModel>> login(String account, String password) {

        // Both values go into LoginReq as given; a null or blank account or password is not
        // rejected here.
        LoginReq req = new LoginReq(account, password);
        return getLotteryService().login(req);
    }
    
    public Flowable<BaseResp<UserModel>> fetchCurrentUser() {

        return getLotteryService().checkLoginStatus();
    }

    /**
     * Sends logout.do and leaves its answer unread. The session is taken now, as the caller's own
     * logout clears it before the request runs.
     */
    public void logout() {

        // Both handlers are empty and no Disposable is kept, so a failed logout never reaches the
        // caller.
        getLotteryService().logout(UserManager.getInstance().getSessionId()).subscribeOn(Schedulers.io()).subscribe(resp -> { }, error -> { });
    }
    
    /**
     * status and page are passed unchanged. lotteryId is an Integer, so null can be passed.
     */
    public void fetchBetOrders(BaseView view, int status, int page, Integer lotteryId, BaseSubscriber<List<BetOrderModel>> subscriber) {
        OrderRecordsReq req = new OrderRecordsReq(status, page, lotteryId);
        getLotteryService().getBetLogList(req).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<List<LotteryModel>>> fetchLotteries() {

        // fetchLotteryCatalog makes the same initLotteries call with no request body, so the two
        // methods return the same request.
        return getLotteryService().initLotteries();
    }

    public Flowable<BaseResp<List<LotteryModel>>> fetchLotteryCatalog() {

        return getLotteryService().initLotteries();
    }

    public Flowable<BaseResp<List<LotteryModel>>> fetchLotteryStatus(String ids) {

        // ids is wrapped whole into LotteryIdsReq and is neither split nor validated, so several
        // ids must already be joined in the form the server expects.
        LotteryIdsReq req = new LotteryIdsReq(ids);
        return getLotteryService().getDrawInfos(req);
    }

    public Flowable<BaseResp<LotteryModel>> fetchLottery(String lotteryId) {

        // lotteryId stays a String here, while shareOrder takes an int lottery id, so callers may
        // need to convert between the two.
        LotteryIdReq req = new LotteryIdReq(lotteryId);
        return getLotteryService().getDrawInfo(req);
    }
    
    public void loadRecordDetail(BaseView view, long orderId, BaseSubscriber<RecordDetailModel> subscriber) {
        // gameId is left null in OrderIdReq, unlike loadOrderDetails, which passes the caller's
        // gameId.
        OrderIdReq req = new OrderIdReq(orderId, null);
        getLotteryService().getBetLogDetail(req).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadOrderDetails(BaseView view, long orderId, Integer gameId, BaseSubscriber<List<OrderDetailModel>> subscriber) {
        // gameId is an Integer, so null is accepted and goes into OrderIdReq unchanged.
        OrderIdReq req = new OrderIdReq(orderId, gameId);
        getLotteryService().getBetOrderDetails(req).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void repealBet(BaseView view, String orderId, int subId, BaseSubscriber<Object> subscriber) {
        // A new map is built on each call with exactly two entries: orderId as a String and subId
        // boxed to an Integer.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("subId", subId);
        getLotteryService().repealBet(map).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp2> fetchSixMarkAttribute() {

        // Returns BaseResp2 instead of BaseResp, so callers unwrap this response through a
        // different wrapper type.
        return getLotteryService().getSixMarkAttribute();
    }
    
    public Flowable<BaseResp<ServiceConfig>> fetchServiceConfig() {

        return getLotteryService().getServiceConfig();
    }
    
    public Flowable<BaseResp<NoticesAndWinModel>> fetchNoticesAndWins() {

        return getLotteryService().getHomeNoticesAndWin();
    }
    
    public void loadBankCard(BaseView view, BaseSubscriber<BankCardModel> subscriber) {
        getLotteryService().getBankInfo().compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void submitWithdrawal(BaseView view, Map<String, Object> params, BaseSubscriber<Object> subscriber) {
        // params is sent as the caller built it; no key is added or checked here, so the
        // withdrawal fields are the caller's responsibility.
        getLotteryService().submitWithdrawal(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadBetAmount(BaseView view, BaseSubscriber<BetAmountModel> subscriber) {
        getLotteryService().getBetNumber().compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void completeBankInfo(BaseView view, Map<String, Object> params, BaseSubscriber<Object> subscriber) {
        // Like submitWithdrawal, this passes the caller's map through without adding or checking
        // any key.
        getLotteryService().completeBankInfo(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadPayWays(BaseView view, Map<String, Object> params, BaseSubscriber<List<PayWayModel>> subscriber) {
        // The two deposit-list loaders differ in endpoint and result type: PayWayModel here from
        // getDepositList, PayWayModel2 from getDepositListV2 in loadPayWayOptions.
        getLotteryService().getDepositList(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadPayWayOptions(BaseView view, Map<String, Object> params, BaseSubscriber<List<PayWayModel2>> subscriber) {
        getLotteryService().getDepositListV2(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<JsonElement>> fetchDiscountList() {

        // The result stays a raw JsonElement, so the caller parses the discount list itself.
        return getLotteryService().getDiscountOffList();
    }
    
    public Flowable<BaseResp<List<LotteryLuckyNumModel>>> fetchLuckyNumbers() {

        // Unfiltered form; fetchLuckyNumbersFor sends a map of Integer filters to
        // getLuckyNumbersFiltered instead.
        return getLotteryService().getLuckyNumbers();
    }
    
    public void depositThird(BaseView view, Map<String, Object> params, BaseSubscriber<String> subscriber) {
        // The subscriber receives the String payload as the service returns it; this class does
        // not interpret it.
        getLotteryService().depositThird(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadRechargeInfo(BaseView view, Map<String, Object> params, BaseSubscriber<RechargeInfoModel> subscriber) {
        // The service method behind this loader is createRechargePreOrder, so look for that name,
        // not loadRechargeInfo, on the service interface.
        getLotteryService().createRechargePreOrder(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadRechargeBank(BaseView view, Map<String, Object> params, BaseSubscriber<RechargeBankModel> subscriber) {
        // Likewise backed by depositCommon, with the caller's map passed through unchanged.
        getLotteryService().depositCommon(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    /**
     * Calls the service's placeBets with after and the item maps unchanged.
     */
    public void submitBet(BaseView view, int after, List<Map<String, Object>> items, BaseSubscriber<Object> subscriber) {
        // Neither argument is checked, so an empty items list is still passed on to placeBets.
        getLotteryService().placeBets(after, items).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadRechargeRecords(BaseView view, Map<String, Object> params, BaseSubscriber<List<RecordRechargeModel>> subscriber) {
        getLotteryService().getRechargeLogs(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadWithdrawRecords(BaseView view, Map<String, Object> params, BaseSubscriber<List<RecordWithdrawModel>> subscriber) {
        // Uses the filtered withdrawal endpoint with the caller's map; fetchWithdrawList takes no
        // parameters and calls getWithdrawalLogList.
        getLotteryService().getWithdrawalLogsFiltered(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadAccountDetails(BaseView view, Map<String, Object> params, BaseSubscriber<List<AccountDetailModel>> subscriber) {
        getLotteryService().getAccountChangeLogs(params).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<List<RecordWithdrawModel>>> fetchWithdrawList() {

        return getLotteryService().getWithdrawalLogList();
    }
    
    /**
     * Backed by checkStatus, not by the checkLoginStatus form used by fetchCurrentUser above.
     */
    public Flowable<BaseResp<UserModel>> fetchUserProfile() {

        return getLotteryService().checkStatus();
    }
    
    public Flowable<BaseResp<List<SquareItemModel>>> fetchSquareItems() {

        return getLotteryService().getSquareItems();
    }
    
    public Flowable<BaseResp<JsonElement>> updateLoginPwd(Map<String, String> params) {

        // The request goes to resetPassword with the caller's String map as is; the answer is left
        // as a JsonElement for the caller to read.
        return getLotteryService().resetPassword(params);
    }
    
    public Flowable<BaseResp<JsonElement>> setPayPassword(Map<String, String> params) {

        // Same shape as updateLoginPwd: a String map passed through, with the answer left as a
        // JsonElement.
        return getLotteryService().setPayPassword(params);
    }
    
    public Flowable<BaseResp<List<LotteryLuckyNumModel>>> fetchLuckyNumbersFor(Map<String, Integer> params) {

        return getLotteryService().getLuckyNumbersFiltered(params);
    }
    
    public void loadMessages(BaseView view, Map<String, Object> params, BaseSubscriber<List<PersonMessageEntity>> subscriber) {
        // This loader and the next few apply bindLifecycle first and ioMainFlowable second, the
        // reverse of the loaders above; keep each method's order when editing it.
        getLotteryService().getPersonalMessages(params).compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    public void loadAvatars(BaseView view, BaseSubscriber<List<String>> subscriber) {
        getLotteryService().getAvatars().compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    public void updatePersonalInfo(BaseView view, Map<String, Object> params, BaseSubscriber<Object> subscriber) {
        getLotteryService().updatePersonalCenter(params).compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    public void loadProfitLoss(BaseView view, Map<String, Object> params, BaseSubscriber<ProfitLossModel> subscriber) {
        getLotteryService().getProfitLoss(params).compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    
    
    public Flowable<BaseResp<List<CommonPlayWayModel>>> fetchCommonPlayWays(Map<String, Integer> params) {

        // Backed by getLotteryGroups, with the Integer map passed as is.
        return getLotteryService().getLotteryGroups(params);
    }
    
    public Flowable<BaseResp<PlayWayMoreModel>> fetchPlayWayMore(Map<String, Integer> params) {

        return getLotteryService().getPlayWayMore(params);
    }
    
    public Flowable<BaseResp<LotterySeriesMediaModel>> fetchLongDragonTypes(Map<String, String> params) {

        // The result is one LotterySeriesMediaModel, not the list of LongDragonModel that
        // fetchLongDragons returns.
        return getLotteryService().getLongDragonTypes(params);
    }
    
    public Flowable<BaseResp<List<LongDragonModel>>> fetchLongDragons(Map<String, String> params) {

        return getLotteryService().getLongDragons(params);
    }
    
    public Flowable<BaseResp<Object>> updateNickname(String nickname, String openid) {

        // Goes through the default service, so no TokenHolder token is added; openid alone
        // identifies the member here.
        return getLotteryService().updateNickname(nickname, openid);
    }
    
    public Flowable<BaseResp<String>> fetchAccessToken(String openid) {

        // The token is only returned to the caller; this class does not write it into TokenHolder,
        // so the caller must store it for the chat calls to use it.
        return getLotteryService().getAccessToken(openid);
    }
    
    public Flowable<BaseResp<String>> updateMemberPush(String openid, int pushSwitch) {

        // pushSwitch is an int passed unchanged; updatePushSwitch below is the chat-service form
        // that also sends accessToken and roomId.
        return getLotteryService().updateMemberPush(openid, pushSwitch);
    }
    
    
    public Flowable<BaseResp<String>> updatePushSwitch(int switchStatus, String roomId) {

        // accessToken is read from TokenHolder when this method runs, not when the Flowable is
        // subscribed. A call made before that field is filled sends whatever value it holds then.
        // The same is true for every chat-service method below.
        return getChatService().updateAppPushSwitch(TokenHolder.getInstance().accessToken, switchStatus, roomId);
    }
    
    
    
    public Flowable<BaseResp<String>> refreshAccessToken(String accessToken, String openid) {

        // Both tokens come from the caller rather than TokenHolder, and the refreshed value is
        // only returned, not stored by this class.
        return getLotteryService().refreshAccessToken(accessToken, openid);
    }
    
    public Flowable<BaseResp<Object>> fetchTodayScore(String roomId, String openid, String type, long begin, long end) {

        // begin and end are longs passed unchanged; nothing here checks that begin is not after
        // end.
        return getLotteryService().getTodayScore(roomId, openid, type, begin, end);
    }
    
    
    public Flowable<BaseResp<Object>> shareOrder(String roomId, String openid, String orderId, int lotteryId, int type) {

        // The share and red-packet calls take roomId and openid but use the default service, so no
        // accessToken from TokenHolder is sent.
        return getLotteryService().shareOrder(roomId, openid, orderId, lotteryId, type);
    }
    
    public Flowable<BaseResp<Object>> sendRedPacket(String roomId, String openid, int total, int number, String message, String theme, String type) {

        // total and number are ints passed unchanged; nothing here checks that either is positive
        // or that total covers number.
        return getLotteryService().sendRedPacket(roomId, openid, total, number, message, theme, type);
    }
    
    public Flowable<BaseResp<RedPacketDetailModel>> fetchRedPacketDetail(String redPacketId) {

        return getLotteryService().getRedPacketDetail(redPacketId);
    }
    
    public Flowable<BaseResp<RedPacketResultModel>> grabRedPacket(String roomId, String rid, String openid) {

        return getLotteryService().receiveRedPacket(roomId, rid, openid);
    }
    
    public Flowable<BaseResp<List<Role>>> fetchRoles(String group, String action, String roomId, int offset, int count) {

        // Here group and action come before accessToken, unlike the other chat calls where accessToken
        // comes first. Keep this order if the service signature changes.
        return getChatService().getRoleList(group, action, TokenHolder.getInstance().accessToken, roomId, offset, count);
    }
    
    public Flowable<BaseResp<RedPacketResultModel>> fetchRedPacketResult(String rid) {

        return getLotteryService().queryRedPacketReceivedStatus(rid);
    }
    
    public Flowable<BaseResp<List<ProficientModel>>> fetchProficients(Map<String, Integer> params) {

        // Backed by getWinFees, with the Integer map passed as is.
        return getLotteryService().getWinFees(params);
    }
    
    public void loadAccountTypeConfig(BaseView view, BaseSubscriber<List<Map<Integer, String>>> subscriber) {
        // The subscriber gets the list of Integer-to-String maps exactly as the service returns
        // it.
        getLotteryService().getAccountTypeConfig().compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<PlatformNoticeModel>> fetchPlatformNotice() {

        return getLotteryService().getPlatformNotice();
    }
    
    /**
     * Looks up a profile by two strings plus accessToken. fetchPersonProfileById below uses a single id
     * and returns a Call.
     */
    public Flowable<BaseResp<PersonProfileModel>> fetchPersonProfile(String roomId, String openid) {

        return getChatService().getPersonProfile(TokenHolder.getInstance().accessToken, roomId, openid);
    }
    
    public Call<BaseResp<PersonProfileModel>> fetchPersonProfileById(String id) {

        // Returns a Retrofit Call, so nothing is sent until the caller runs execute or enqueue,
        // and no scheduler or lifecycle binding is applied. A Call runs once, so use clone to
        // retry.
        return getChatService().getPersonProfileByOpenid(TokenHolder.getInstance().accessToken, id);
    }
    
    public Flowable<BaseResp<Object>> followFriend(String openid) {

        return getChatService().followFriend(TokenHolder.getInstance().accessToken, openid);
    }
    
    public Flowable<BaseResp<Object>> deleteFriend(String friendOpenid) {

        return getChatService().deleteFriend(TokenHolder.getInstance().accessToken, friendOpenid);
    }
    
    public Flowable<BaseResp<ChatOnlineInfoModel>> fetchOnlineAccounts(String appid, String roomId, int offset, int count) {

        // After the token come appid, roomId, offset and count, in that order; offset and count
        // are passed unchanged, so paging is entirely up to the caller.
        return getChatService().getOnlineInfo(TokenHolder.getInstance().accessToken, appid, roomId, offset, count);
    }
    
    public Flowable<BaseResp<Object>> releaseShutUp(String roomId, String openid) {

        // The four room-moderation calls from here on share one argument shape: token, then
        // roomId, then openid.
        return getChatService().releaseShutUp(TokenHolder.getInstance().accessToken, roomId, openid);
    }
    
    public Flowable<BaseResp<Object>> shutUpMember(String roomId, String openid) {

        return getChatService().shutUpMember(TokenHolder.getInstance().accessToken, roomId, openid);
    }
    
    public Flowable<BaseResp<Object>> stopRoom(String roomId, String openid) {

        return getChatService().stopRoom(TokenHolder.getInstance().accessToken, roomId, openid);
    }
    
    public Flowable<BaseResp<Object>> releaseStop(String roomId, String openid) {

        return getChatService().releaseStop(TokenHolder.getInstance().accessToken, roomId, openid);
    }
    
    public Flowable<BaseResp<List<Object>>> fetchChatHistory(String roomId, long offset) {
        // count is fixed at 20 and offset is passed as given, so callers cannot choose a different
        // page size through this method.
        return getChatService().getRoomRecords(TokenHolder.getInstance().accessToken, roomId, offset, 20);
    }
    
    public Flowable<BaseResp<List<DialogueModel>>> fetchDialogues(int offset, int count) {

        return getChatService().getDialogueList(TokenHolder.getInstance().accessToken, offset, count);
    }
    
    public Flowable<BaseResp<CustomerServiceModel>> fetchCustomerService() {

        return getChatService().selectCustomerService(TokenHolder.getInstance().accessToken);
    }
    
    public Flowable<BaseResp<ChatRoomModel>> fetchChatRoom(String scene) {

        // selectCustomerService above takes only the token; this call adds scene and goes to
        // initCustomerService, returning a ChatRoomModel.
        return getChatService().initCustomerService(TokenHolder.getInstance().accessToken, scene);
    }
    
    public Flowable<BaseResp<List<ChatAccountModel>>> fetchChatAccounts(String roomId) {

        return getChatService().getRoomIdentities(TokenHolder.getInstance().accessToken, roomId);
    }
    
    public void loadChatAccounts(BaseView view, BaseSubscriber<List<ChatAccountModel>> subscriber) {
        // Backed by getManagers with only the token and no room argument, unlike
        // fetchChatAccounts, which sends a roomId to getRoomIdentities.
        getChatService().getManagers(TokenHolder.getInstance().accessToken).compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<List<ServerInitMessage>>> fetchServerInitMessages() {

        // Same getRoomList call as loadServerInitMessages; this form returns the Flowable, and the
        // other subscribes on behalf of the view.
        return getChatService().getRoomList(TokenHolder.getInstance().accessToken);
    }
    
    public void loadServerInitMessages(BaseView view, BaseSubscriber<List<ServerInitMessage>> subscriber) {
        getChatService().getRoomList(TokenHolder.getInstance().accessToken).compose(view.bindLifecycle()).compose(RxSchedulers.ioMainFlowable()).subscribe(subscriber);
    }
    
    public Flowable<BaseResp<List<DialogueModel>>> fetchUserDialogues(String chatId, int offset, int count) {

        return getChatService().getPrivateDialogues(TokenHolder.getInstance().accessToken, chatId, offset, count);
    }
    
    public void deleteDialogue(BaseView view, String chatId, ResponseHandler<JsonElement> subscriber) {
        // This and the next two take a ResponseHandler instead of a BaseSubscriber, and compose
        // ioMainFlowable before bindLifecycle, like the early loaders.
        getChatService().deleteDialogue(TokenHolder.getInstance().accessToken, chatId).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void loadUnreadRecords(BaseView view, String senderOpenid, ResponseHandler<List<PrivateDataModel>> subscriber) {
        getChatService().getUnreadServiceRecords(TokenHolder.getInstance().accessToken, senderOpenid).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    public void remarkFriend(BaseView view, String friendOpenid, String markName, ResponseHandler<JsonElement> subscriber) {
        getChatService().remarkFriend(TokenHolder.getInstance().accessToken, friendOpenid, markName).compose(RxSchedulers.ioMainFlowable()).compose(view.bindLifecycle()).subscribe(subscriber);
    }
    
    
    // 首页主页连接请求所需数据
    public Flowable<BaseResp<List<GameNavigatorModel>>> fetchGameNavigators() {
        return getLotteryService().getGameNavigators();
    }
    public Flowable<BaseResp<List<HomeTabModel>>> fetchHomeTabs() {
        // The home tabs come from getHotGames; the method name and the service name differ.
        return getLotteryService().getHotGames();
    }
    
    
    // 额度转换
    public Flowable<BaseResp<List<TransferPlatformModel>>> fetchTransferPlatforms() {
        return getLotteryService().getTransferPlatforms();
    }
    public Flowable<BaseResp<TransferRecordModel>> fetchTransferRecord(Map<String, Integer> params) {
        return getLotteryService().getTransferRecords(params);
    }
    public Flowable<BaseResp<List<TransferBetItemModel>>> fetchTransferBetItems(Map<String, String> params) {
        // Takes a String map for getGameBetRecords, unlike fetchTransferRecord, which takes an
        // Integer map.
        return getLotteryService().getGameBetRecords(params);
    }
    /**
     * The AmountTransferModel is passed to addTransferAmount unchanged. No field is checked here.
     */
    public Flowable<BaseResp<TAChangeModel>> transferAmount(AmountTransferModel params) {
        return getLotteryService().addTransferAmount(params);
    }
    
    // 三方游戏
    public Flowable<BaseResp<GamesSwitchModel>> fetchGamesSwitch() {
        return getLotteryService().getGamesSwitch();
    }
    public Flowable<BaseResp<List<GameDetailModel>>> fetchGameDetails(Map<String, String> params) {
        return getLotteryService().getGameDetails(params);
    }
    public Flowable<BaseResp<List<LotteryModel>>> fetchFilteredLotteries(Map<String, String> params) {
        // Backed by getLotteryGameDetails and yields LotteryModel items, not the GameDetailModel
        // items that fetchGameDetails returns.
        return getLotteryService().getLotteryGameDetails(params);
    }
    public Flowable<BaseResp<String>> loginGame(String platformCode, String gameKindId) {
        // These two entries are the whole request; HashMap keeps a null platformCode or gameKindId
        // as a null value and passes it on.
        Map<String, String> params = new HashMap<>();
        params.put("platformCode", platformCode);
        params.put("gameKindId", gameKindId);
        return getLotteryService().loginGame(params);
    }
    public Flowable<BaseResp<TransferPlatformModel>> fetchTransferPlatform(Map<String, String> params) {
        return getLotteryService().getTransferPlatform(params);
    }
    public Flowable<BaseResp<List<AccountDetailTypeModel>>> fetchAccountDetailTypes() {
        return getLotteryService().getAccountDetailTabs();
    }
    
    
    
    
    
    
    
    
    private static class SingletonHolder {
        /**
         * Built with the private constructor; LotteryApi has no fields, so the single instance
         * holds no state between calls.
         */
        static LotteryApi INSTANCE = new LotteryApi();
    }
}
