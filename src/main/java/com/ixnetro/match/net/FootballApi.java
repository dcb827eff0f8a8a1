/*
 * Declares the Retrofit endpoints for football matches, betting, orders, tickets, live scores and
 * results. Every call is a POST to a path relative to the client's base URL, and every reply is
 * parsed into a BaseResp wrapper around the payload type and delivered as a Flowable, so nothing
 * is sent until a subscriber attaches.
 */
package com.ixnetro.match.net;

import com.ixnetro.base.model.BaseResp;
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

import io.reactivex.Flowable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FootballApi {
    @POST(value = "front/football/match.do")
    Flowable<BaseResp<List<MatchSelModel>>> fetchMatches();

    @POST(value = "front/bet/football.do")
    Flowable<BaseResp<String>> placeBet(@Body BetReq req);

    @POST(value = "front/football/order_detail.do")
    Flowable<BaseResp<MatchOrderModel>> fetchOrderDetail(@Body OrderReq order);

    @POST(value = "front/football/out_order.do")
    Flowable<BaseResp<List<TicketDetailModel>>> fetchTicketDetails(@Body TicketReq ticket);

    /**
     * The list of id strings is sent as the whole request body, not wrapped in an object.
     */
    @POST(value = "front/football/list.do")
    Flowable<BaseResp<List<MatchBetModel>>> fetchMatchBets(@Body List<String> ids);

    @POST(value = "front/football/instant_score.do")
    Flowable<BaseResp<List<MatchInstantScoreList>>> fetchInstantScores();

    @POST(value = "front/football/match_results.do")
    Flowable<BaseResp<List<MatchResultList>>> fetchMatchResults();
}
