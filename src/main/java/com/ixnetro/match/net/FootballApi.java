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

import u620.u58f.u781_2;

import u781.u780.u58f_2;
import u781.u780.u78c;

/**
 * Server endpoints for the football module. Every call returns its payload inside a BaseResp, and
 * each path is relative, not a full address.
 */
public interface FootballApi {
    @u78c(֏ = "front/football/match.do")
    u781_2<BaseResp<List<MatchSelModel>>> fetchMatches();

    @u78c(֏ = "front/bet/football.do")
    u781_2<BaseResp<String>> placeBet(@u58f_2 BetReq req);

    @u78c(֏ = "front/football/order_detail.do")
    u781_2<BaseResp<MatchOrderModel>> fetchOrderDetail(@u58f_2 OrderReq order);

    @u78c(֏ = "front/football/out_order.do")
    u781_2<BaseResp<List<TicketDetailModel>>> fetchTicketDetails(@u58f_2 TicketReq ticket);

    /**
     * The ids list is passed as is, so an empty list still goes out as a request.
     */
    @u78c(֏ = "front/football/list.do")
    u781_2<BaseResp<List<MatchBetModel>>> fetchMatchBets(@u58f_2 List<String> ids);

    /**
     * Takes no arguments, like fetchMatches and fetchMatchResults.
     */
    @u78c(֏ = "front/football/instant_score.do")
    u781_2<BaseResp<List<MatchInstantScoreList>>> fetchInstantScores();

    @u78c(֏ = "front/football/match_results.do")
    u781_2<BaseResp<List<MatchResultList>>> fetchMatchResults();
}
