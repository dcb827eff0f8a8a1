/*
 * Wraps FootballApi so a screen can start a request with one call and receive the result on a
 * BaseSubscriber. Each public method creates the API proxy through ApiClient, then applies
 * RxSchedulers.ioMainFlowable and the view's bindLifecycle transformer, in that order, before
 * subscribing the callback; the request starts only at subscribe. The class has one shared
 * instance, reached through getInstance, and holds no state of its own.
 */
package com.ixnetro.match.net;

import com.ixnetro.base.http.ApiClient;
import com.ixnetro.base.http2.BaseSubscriber;
import com.ixnetro.base.http2.RxSchedulers;
import com.ixnetro.base.ui.BaseView;
import com.ixnetro.match.model.MatchBetModel;
import com.ixnetro.match.model.MatchInstantScoreList;
import com.ixnetro.match.model.MatchOrderModel;
import com.ixnetro.match.model.MatchResultList;
import com.ixnetro.match.model.MatchSelModel;
import com.ixnetro.match.model.TicketDetailModel;
import com.ixnetro.match.net.protocol.BetReq;
import com.ixnetro.match.net.protocol.OrderReq;
import com.ixnetro.match.net.protocol.TicketReq;

import java.util.List;

public class FootballService {

    /**
     * Private so that the Holder field stays the only instance.
     */
    private FootballService() {
    }

    public static FootballService getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initializes Holder on the first getInstance call, so the instance is created lazily
     * and exactly once without any locking.
     */
    private static class Holder {
        static FootballService INSTANCE = new FootballService();
    }

    /**
     * Called afresh by every request method; this class keeps no reference to the proxy it
     * returns.
     */
    private FootballApi getApi() {
        return ApiClient.getInstance().createAltService(FootballApi.class);
    }

    /**
     * Passes list unchanged as the body of the match list request.
     */
    public void fetchMatchBets(BaseView view, List<String> list, BaseSubscriber<List<MatchBetModel>> callback) {
        getApi().fetchMatchBets(list)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }

    public void fetchMatches(BaseView view, BaseSubscriber<List<MatchSelModel>> callback) {
        getApi().fetchMatches()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }

    /**
     * The caller builds the BetReq and it is sent as given; the reply payload type is a String.
     */
    public void placeBet(BaseView view, BetReq req, BaseSubscriber<String> callback) {
        getApi().placeBet(req)
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }

    public void fetchMatchResults(BaseView view, BaseSubscriber<List<MatchResultList>> callback) {
        getApi().fetchMatchResults()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }

    public void fetchInstantScores(BaseView view, BaseSubscriber<List<MatchInstantScoreList>> callback) {
        getApi().fetchInstantScores()
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }

    public void fetchOrderDetail(BaseView view, String orderId,
            BaseSubscriber<MatchOrderModel> callback) {
        // Only the order id is needed, and it is wrapped in an OrderReq so that the body is an
        // object rather than a bare string.
        getApi().fetchOrderDetail(new OrderReq(orderId))
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }

    /**
     * Same as fetchOrderDetail, but the orderId is wrapped in a TicketReq.
     */
    public void fetchTicketDetails(BaseView view, String orderId,
            BaseSubscriber<List<TicketDetailModel>> callback) {
        getApi().fetchTicketDetails(new TicketReq(orderId))
                .compose(RxSchedulers.ioMainFlowable())
                .compose(view.bindLifecycle())
                .subscribe(callback);
    }
}
