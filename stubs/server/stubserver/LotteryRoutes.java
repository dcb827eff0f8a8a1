/*
 * Registers handlers for the app's passport, lottery, bet, money, game and home endpoints on the
 * StubServer, answering from the in-memory StubState and its data arrays. Endpoints that need a
 * caller take the account bound to the request's session and answer NOT_LOGGED_IN when there is
 * none. Login and register bind the account to the caller's session, or open a new one, and return
 * it in a Set-Cookie header and a sessionid header. Betting checks every item and the total
 * against the balance before it stores any order, then debits each order through StubState.change,
 * which repeal, withdrawal and transfers to or from MAIN also use. Play ids are built as lotteryId
 * * 1000 plus the play's number in the data.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.MockResponse;

import static stubserver.StubServer.arr;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.o;

/** Passport, lottery, bet, money, game, promotion and heartbeat endpoints (the app's normalUrl). */
final class LotteryRoutes {
    private final StubServer s;
    private final StubState st;

    LotteryRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    private StubState.Account user(Req r) {
        return r.account;
    }

    /** Endpoints that need a logged-in caller answer 301, which sends the app to its login screen. */
    private static final StubServer.Fail NOT_LOGGED_IN = new StubServer.Fail(301, "请先登录");

    void register() {
        // ---- passport --------------------------------------------------------------------
        s.route("/passport/distribute_sessionid.do", r -> {
            String id = st.newSession(null);
            return withCookie(o("sessionid", id, "expiryTime", st.now() + 86_400_000L), id);
        });
        s.route("/passport/login.do", r -> {
            String account = r.str("account", ""), password = r.str("password", "");
            if (account.isEmpty() || password.isEmpty()) return fail(1, "账号和密码不能为空");
            if (!account.matches("[\\w\\u4e00-\\u9fa5@.]+")) return fail(600, "用户名或者密码含有敏感字符");
            StubState.Account a = st.accounts.get(account);
            if (a == null || !a.password.equals(password)) return fail(1, "账号或密码错误");
            return withCookie(userModel(a), bind(r, a));
        });
        s.route("/passport/register.do", r -> {
            String account = r.str("account", ""), password = r.str("password", "");
            if (account.length() < 4 || password.length() < 6) return fail(1, "账号至少4位，密码至少6位");
            if (!account.matches("[\\w\\u4e00-\\u9fa5]+")) return fail(600, "用户名含有敏感字符");
            if (st.accounts.containsKey(account)) return fail(1, "账号已存在");
            StubState.Account a = st.register(account, password, account.startsWith("guest") || account.startsWith("test"));
            if (r.str("phone") != null) a.nickname = a.account;
            return withCookie(userModel(a), bind(r, a));
        });
        s.route("/passport/check_status.do", r -> user(r) == null ? NOT_LOGGED_IN : userModel(user(r)));
        s.route("/passport/logout.do", r -> {
            if (r.session != null) st.sessions.remove(r.session);
            return null;
        });
        s.route("/account/manage/reset_password.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            // the security screen sends the old password as "password" and the new one as "payPassword"
            String old = r.str("password"), neu = r.str("payPassword");
            if (old == null || !old.equals(a.password)) return fail(1, "原密码错误");
            if (neu == null || neu.length() < 6) return fail(1, "新密码至少6位");
            a.password = neu;
            return new JsonObject();
        });
        s.route("/account/manage/set_paypassword.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            if (a.payPassword != null && !a.payPassword.equals(r.str("password"))) return fail(1, "原资金密码错误");
            String p = r.str("payPassword");
            if (p == null || !p.matches("\\d{4,6}")) return fail(1, "资金密码为4到6位数字");
            a.payPassword = p;
            return new JsonObject();
        });
        s.route("/agent/generalize/register_options.do", r -> {
            JsonArray a = new JsonArray();
            String[] names = {"账号", "密码", "手机号", "QQ"};
            for (int i = 0; i < names.length; i++) a.add(o("name", names[i], "registVeriId", i + 1, "type", i + 1, "required", i < 2 ? 1 : 0, "only", i == 0 ? 1 : 0, "show", 1, "validate", i < 2 ? 1 : 0));
            return a;
        });

        // ---- lotteries ---------------------------------------------------------------------
        s.route("/front/lottery/init.do", r -> lotteries(false));
        s.route("/front/lottery/hot.do", r -> lotteries(true));
        s.route("/front/lottery/draw_info.do", r -> {
            StubState.Lottery l = st.lottery(r.str("lotteryId"));
            return l == null ? fail(1, "彩种不存在") : l.model(st.now(), s.url());
        });
        s.route("/front/lottery/draw_infos.do", r -> {
            JsonArray a = new JsonArray();
            for (String id : r.str("lotteryIds", "").split(",")) {
                StubState.Lottery l = st.lottery(id.trim());
                if (l != null) a.add(l.model(st.now(), s.url()));
            }
            return a;
        });
        s.route("/front/lottery/luck_number.do", r -> {
            JsonArray a = new JsonArray();
            StubState.Lottery only = st.lottery(r.str("lotteryId"));
            int rows = only == null ? 1 : Math.max(1, r.integer("count", 20));
            for (StubState.Lottery l : st.lotteries.values()) {
                if (only != null && l != only || "j".equals(l.type)) continue; // football draws: match_results.do
                long k = l.currentIndex(st.now()) - 1;
                for (int i = 0; i < rows; i++, k--) {
                    a.add(o("lotteryId", l.lotteryId, "name", l.name, "type", l.type, "icon", s.url() + "/static/lot" + l.lotteryId + ".png",
                            "issue", l.issue(k), "number", l.numbersText(k), "time", StubState.format(l.drawTime(k), "yyyy-MM-dd HH:mm:ss"), "index", i));
                }
            }
            return a;
        });
        s.route("/front/lottery/lottery_group.do", r -> {
            StubState.Lottery l = st.lottery(r.str("lotteryId", "1"));
            if (l == null) return fail(1, "彩种不存在");
            JsonArray groups = new JsonArray();
            for (JsonElement g : st.array("playGroups")) {
                JsonObject gj = g.getAsJsonObject();
                JsonArray plays = new JsonArray();
                for (JsonElement p : gj.getAsJsonArray("plays")) {
                    JsonObject pj = p.getAsJsonObject().deepCopy();
                    pj.addProperty("playId", l.lotteryId * 1000 + pj.get("playId").getAsInt());
                    pj.addProperty("groupId", gj.get("groupId").getAsInt());
                    pj.addProperty("lotteryId", l.lotteryId);
                    pj.addProperty("lotteryClassName", l.lotteryClassName);
                    pj.addProperty("enabled", true);
                    plays.add(pj);
                }
                groups.add(o("groupId", gj.get("groupId"), "lotteryId", l.lotteryId, "name", gj.get("name"), "playWayData", plays,
                        "defaultPlayWay", plays.get(0)));
            }
            return groups;
        });
        s.route("/front/lottery/lottery_play_way.do", r -> {
            JsonObject p = play(r.integer("playId", 1101));
            if (p == null) return fail(1, "玩法不存在");
            p.addProperty("info", "从" + p.get("minSel") + "到" + p.get("maxSel") + "个号码中选择，命中第一球即中奖");
            p.addProperty("simpleInfo", "命中第一球");
            p.addProperty("example", "投注 1,2 开奖 1,x,x 中奖");
            // one row of numbers: the first ball's numbers (定位胆) or the two sides (两面), one prize each
            StubState.Lottery l = st.lottery(p.get("lotteryId").getAsString());
            boolean sides = p.get("playId").getAsInt() % 1000 == 102;
            List<String> nums = new ArrayList<>(), prizes = new ArrayList<>();
            if (sides) nums.addAll(java.util.Arrays.asList("大", "小", "单", "双"));
            else for (int n = l.min; n <= l.max; n++) nums.add(l.max > 9 ? String.format("%02d", n) : String.valueOf(n));
            for (String n : nums) prizes.add(p.get("maxPrize").getAsString());
            p.addProperty("lotteryMethodName", sides ? "bigSmallOddEven" : "fixedPosition");
            JsonArray layout = new JsonArray();
            layout.add(o("id", 1, "playId", p.get("playId"), "col", sides ? 4 : 5, "minSel", p.get("minSel"), "maxSel", p.get("maxSel"),
                    "numbers", String.join("|", nums), "prizes", String.join("|", prizes), "ints", p.get("name")));
            p.add("layout", layout);
            return p;
        });
        s.route("/front/lottery/sixmark_attribute.do", r -> {
            JsonObject zodiac = new JsonObject();
            String[] animals = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};
            for (int i = 0; i < 12; i++) {
                JsonArray nums = new JsonArray();
                for (int n = i + 1; n <= 49; n += 12) nums.add(n);
                zodiac.add(animals[i], nums);
            }
            String[] elements = {"金", "木", "水", "火", "土"};
            for (int i = 0; i < 5; i++) {
                JsonArray nums = new JsonArray();
                for (int n = i + 1; n <= 49; n += 5) nums.add(n);
                zodiac.add(elements[i], nums);
            }
            String[] colours = {"红", "蓝", "绿"};
            for (int i = 0; i < 3; i++) {
                JsonArray nums = new JsonArray();
                for (int n = i + 1; n <= 49; n += 3) nums.add(n);
                zodiac.add(colours[i], nums);
            }
            JsonArray rows = new JsonArray();
            for (StubState.Lottery l : st.lotteries.values()) {
                rows.add(o("lotteryId", l.lotteryId, "name", l.name, "sort", l.lotteryId, "icon", s.url() + "/static/lot" + l.lotteryId + ".png", "type", l.type,
                        "URL", l.url, "flag", l.hot ? "hot" : "", "distanceBlockingTime", l.closeBefore, "showInHomePage", l.hot, "enabled", true));
            }
            JsonObject resp = o("code", 0, "msg", "", "version", "1", "data", zodiac, "rows", rows, "system_time", st.now());
            return s.json(200, resp);
        });
        s.route("/front/dragon/type.do", r -> {
            JsonArray series = new JsonArray();
            series.add(o("title", "大小", "type", "size"));
            series.add(o("title", "单双", "type", "parity"));
            return o("index", 0, "series", series);
        });
        s.route("/front/dragon/list.do", r -> {
            // streaks of the first ball over the last draws, from the draw history itself
            boolean parity = "parity".equals(r.str("type"));
            JsonArray a = new JsonArray();
            for (StubState.Lottery l : st.lotteries.values()) {
                if (l.balls == 0) continue; // football: no drawn balls
                long k = l.currentIndex(st.now()) - 1;
                String first = side(l, k, parity);
                int n = 1;
                while (n < 30 && side(l, k - n, parity).equals(first)) n++;
                if (n < 2) continue;
                a.add(o("lotteryId", l.lotteryId, "lotteryName", l.name, "lotteryClassName", l.lotteryClassName, "playId", l.lotteryId * 1000 + 102,
                        "playWay", "第一球", "playMethod", first, "playNumbers", parity ? "单,双" : "大,小", "playIssueCount", String.valueOf(n),
                        "betNumber", "x", "maxPrize", 1.98, "minPrize", 1.98, "item", l.model(st.now(), s.url())));
            }
            return a;
        });

        // ---- bets and orders ---------------------------------------------------------------
        s.route("/front/bet/betting.do", this::bet);
        s.route("/front/bet/repeal.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            StubState.Order o = order(a, r.str("orderId"));
            if (o == null) return fail(1, "注单不存在");
            StubState.Lottery l = st.lottery(o.lotteryId);
            if (o.status != 1 || l.drawTime(l.indexOf(o.issue)) - l.closeBefore * 1000L <= st.now()) return fail(1, "该注单已封盘，不能撤单");
            o.status = 4;
            st.change(a, o.totalFee, 6, o.orderId, "撤单返还");
            return null;
        });
        s.route("/front/bet/log_list.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            int status = r.integer("status", 0), page = Math.max(1, r.integer("page", 1));
            Integer lotteryId = r.str("lotteryId") == null ? null : r.integer("lotteryId", 0);
            List<JsonElement> out = new ArrayList<>();
            for (StubState.Order o : st.orders) {
                if (o.owner != a || status != 0 && o.status != status || lotteryId != null && lotteryId != 0 && o.lotteryId != lotteryId) continue;
                out.add(st.orderModel(o));
            }
            Collections.reverse(out);
            return arr(out.subList(Math.min(out.size(), (page - 1) * 20), Math.min(out.size(), page * 20)));
        });
        s.route("/front/bet/log_detail.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            StubState.Order o = order(a, r.str("orderId"));
            if (o == null) return fail(1, "注单不存在");
            StubState.Lottery l = st.lottery(o.lotteryId);
            long k = l.indexOf(o.issue);
            boolean drawn = l.drawTime(k) <= st.now();
            JsonObject j = st.orderModel(o);
            j.addProperty("winFee", o.winFee);
            j.addProperty("className", l.lotteryClassName);
            j.addProperty("methodName", o.playName);
            j.addProperty("count", o.count);
            j.addProperty("unitFee", o.unitFee);
            j.addProperty("prize", o.prize);
            j.addProperty("rebate", o.rebate);
            j.addProperty("playId", o.playId);
            j.addProperty("drawTime", StubState.format(l.drawTime(k), "yyyy-MM-dd HH:mm:ss"));
            j.addProperty("luckNumber", drawn ? l.numbersText(k) : "");
            j.add("details", details(o));
            return j;
        });
        s.route("/front/bet/log_detail_list.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            StubState.Order o = order(a, r.str("orderId"));
            return o == null ? fail(1, "注单不存在") : details(o);
        });
        s.route("/capital/manage/get_bet_num.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            double bet = 0, deposits = 0;
            for (StubState.Order o : st.orders) if (o.owner == a && o.status != 4) bet += o.totalFee;
            for (JsonObject d : a.deposits) if (d.get("status").getAsInt() == 1) deposits += d.get("amount").getAsDouble();
            return o("betNumNeed", deposits, "betNumCurrent", StubState.round(bet), "miniMum", 100);
        });

        // ---- money ----------------------------------------------------------------------------
        s.route("/front/recharge/get_deposit_list.do", r -> st.array("payWays"));
        s.route("/front/recharge/deposit_common.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            double amount = r.num("amount", 0);
            if (amount <= 0) return fail(1, "请输入存款金额");
            JsonObject bank = payWay(r.integer("payId", r.integer("id", r.integer("bankId", 1))));
            String orderId = "D" + st.ids.incrementAndGet();
            a.deposits.add(0, o("id", st.ids.get(), "account", a.account, "amount", amount, "orderId", orderId, "status", 0, "type", 1,
                    "depositor", r.str("depositor", r.str("name", a.nickname)), "paymentName", bank == null ? "银行转账" : bank.get("receiveBank").getAsString(),
                    "applyTime", StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss"), "processedTimestamp", 0, "remark", "待审核"));
            return o("amount", amount, "orderId", orderId, "bankId", bank == null ? 0 : bank.get("id").getAsInt(),
                    "bankAccount", bank == null ? "" : bank.get("bankAccount"), "bankName", bank == null ? "" : bank.get("receiveBank"),
                    "bankAddress", bank == null ? "" : bank.get("bankAddress"), "receiver", bank == null ? "" : bank.get("receiveName"),
                    "depositType", r.str("depositType", "网银转账"), "depositTime", StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss"));
        });
        s.route("/front/recharge/preOrder.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            JsonObject way = payWay(r.integer("id", 2));
            String orderId = "P" + st.ids.incrementAndGet();
            return o("account", a.account, "amount", r.num("amount", 0), "orderId", orderId, "userId", String.valueOf(a.userId),
                    "thirdCode", way == null ? "" : way.has("third_code") ? way.get("third_code") : "", "depositName", a.nickname,
                    "receiveName", way != null && way.has("receiveName") ? way.get("receiveName") : "", "receiveBank", "", "receiveAccount", "", "icon", "");
        });
        s.route("/front/recharge/deposit_third.do", r -> user(r) == null ? NOT_LOGGED_IN
                : s.url() + "/pay/" + st.ids.incrementAndGet() + "?amount=" + r.num("amount", 0));
        s.route("/capital/manage/recharge_log_list.do", r -> user(r) == null ? NOT_LOGGED_IN : page(user(r).deposits, r));
        s.route("/account/manage/get_bankinfo.do", r -> user(r) == null ? NOT_LOGGED_IN : user(r).bank == null ? null : bank(user(r)));
        s.route("/account/manage/complete_bankinfo.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            if (r.str("bankAccount", "").length() < 10) return fail(1, "请输入正确的银行卡号");
            StubState.BankCard b = new StubState.BankCard();
            b.bankAccount = r.str("bankAccount");
            b.bankAddress = r.str("bankAddress", "");
            b.payee = r.str("payee", a.nickname);
            b.receivingBank = r.str("receivingBank", r.str("bankName", ""));
            b.bankId = r.integer("bankId", 1);
            a.bank = b;
            return null;
        });
        s.route("/capital/manage/withdrawal.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            if (a.bank == null) return fail(1, "请先绑定银行卡");
            String pay = r.str("payPassword", r.str("password"));
            if (a.payPassword == null || !a.payPassword.equals(pay)) return fail(1, "资金密码错误");
            double amount = r.num("amount", r.num("money", 0));
            if (amount <= 0) return fail(1, "请输入提款金额");
            if (amount > a.balance) return fail(1, "余额不足");
            String orderId = "W" + st.ids.incrementAndGet();
            st.change(a, -amount, 2, orderId, "提款");
            a.withdrawals.add(0, o("id", st.ids.get(), "account", a.account, "amount", amount, "orderId", orderId, "status", 0,
                    "bank", a.bank.receivingBank, "collectionAccount", a.bank.bankAccount, "payee", a.bank.payee,
                    "applyTime", StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss"), "processedTimestamp", 0, "remark", "处理中"));
            return null;
        });
        s.route("/capital/manage/withdrawal_log_list.do", r -> user(r) == null ? NOT_LOGGED_IN : page(user(r).withdrawals, r));
        s.route("/capital/manage/change_log.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            int type = r.integer("type", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : a.ledger) if (type <= 0 || e.get("type").getAsInt() == type) rows.add(e);
            return page(rows, r);
        });
        s.route("/front/homepage/get_account_type_config.do", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement t : st.array("accountTypes")) a.add(o(t.getAsJsonObject().get("key").getAsString(), t.getAsJsonObject().get("tabName")));
            return a;
        });
        s.route("/front/homepage/get_account_tabs.do", r -> st.array("accountTypes"));
        s.route("/front/personal_center/get_profit.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            double bet = 0, win = 0;
            for (StubState.Order o : st.orders) {
                if (o.owner != a || o.status == 4) continue;
                bet += o.totalFee;
                win += o.winFee;
            }
            JsonArray list = new JsonArray();
            list.add(o("title", "投注金额", "amount", String.valueOf(StubState.round(bet)), "explain", "有效投注总额"));
            list.add(o("title", "中奖金额", "amount", String.valueOf(StubState.round(win)), "explain", "派奖总额"));
            return o("calculation", "盈亏 = 中奖 - 投注", "profitMoney", String.valueOf(StubState.round(win - bet)), "list", list);
        });
        s.route("/front/personal_center/get_avatar.do", r -> {
            JsonArray a = new JsonArray();
            for (int i = 1; i <= 6; i++) a.add(s.url() + "/static/avatar" + i + ".png");
            return a;
        });
        s.route("/front/personal_center/update.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            if (r.str("headImg") != null) a.headImg = r.str("headImg");
            if (r.str("avatar") != null) a.headImg = r.str("avatar");
            if (r.str("nickname") != null) a.nickname = r.str("nickname");
            for (String k : new String[]{"realName", "phone", "qq", "email", "wechat"}) if (r.str(k) != null) a.info.put(k, r.str(k));
            return null;
        });
        s.route("/message_service/personal_message.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            List<JsonObject> rows = new ArrayList<>(a.messages);
            for (JsonElement n : st.array("notices")) {
                JsonObject nj = n.getAsJsonObject();
                rows.add(o("title", nj.get("title"), "type", 1, "content", nj.get("content"), "startDate", nj.get("time")));
            }
            return page(rows, r);
        });

        // ---- games and transfers -------------------------------------------------------------
        s.route("/game/getNavigator.do", r -> {
            Map<String, JsonArray> byType = new TreeMap<>();
            for (JsonElement p : platforms()) {
                JsonObject pj = p.getAsJsonObject();
                if (pj.getAsJsonArray("games").size() == 0) continue; // the main account is no game platform
                byType.computeIfAbsent(pj.get("platformType").getAsString(), t -> new JsonArray())
                        .add(o("name", pj.get("platformName"), "platformType", pj.get("platformType"), "platformCode", pj.get("platformCode")));
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byType.entrySet()) {
                a.add(o("platformName", "live".equals(e.getKey()) ? "真人视讯" : "棋牌游戏", "platformType", e.getKey(), "data", e.getValue()));
            }
            return a;
        });
        s.route("/game/getHotGame.do", r -> {
            // the home tabs: the lotteries first, then each game platform
            JsonArray a = new JsonArray();
            a.add(o("platformName", "彩票", "platformType", "lottery", "platformCode", "LOTTERY"));
            for (JsonElement p : platforms()) {
                JsonObject pj = p.getAsJsonObject();
                if (pj.getAsJsonArray("games").size() > 0) a.add(o("platformName", pj.get("platformName"), "platformType", pj.get("platformType"), "platformCode", pj.get("platformCode")));
            }
            return a;
        });
        s.route("/game/getGameDetail.do", r -> {
            JsonArray a = new JsonArray();
            String code = r.str("platformCode"), type = r.str("platformType");
            int sort = 0;
            if ("LOTTERY".equals(code)) {
                for (StubState.Lottery l : st.lotteries.values()) {
                    JsonObject m = l.model(st.now(), s.url());
                    m.addProperty("gameName", l.name);
                    m.addProperty("platformCode", code);
                    m.addProperty("sort", ++sort);
                    a.add(m);
                }
                return a;
            }
            for (JsonElement p : platforms()) {
                JsonObject pj = p.getAsJsonObject();
                if (code != null && !code.equals(pj.get("platformCode").getAsString()) || type != null && code == null && !type.equals(pj.get("platformType").getAsString())) continue;
                for (JsonElement g : pj.getAsJsonArray("games")) {
                    JsonObject gj = g.getAsJsonObject().deepCopy();
                    gj.add("platformCode", pj.get("platformCode"));
                    gj.addProperty("sort", ++sort);
                    gj.addProperty("name", gj.get("gameName").getAsString());
                    a.add(gj);
                }
            }
            return a;
        });
        s.route("/game/loginGame.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            for (JsonElement p : platforms()) {
                for (JsonElement g : p.getAsJsonObject().getAsJsonArray("games")) {
                    if (g.getAsJsonObject().get("gameKindId").getAsString().equals(r.str("gameKindId"))) {
                        return g.getAsJsonObject().get("url").getAsString() + "?user=" + a.account;
                    }
                }
            }
            return fail(1, "游戏不存在");
        });
        s.route("/game/getGameSwitch.do", r -> o("lottery", o("name", "彩票", "switchFlag", 1), "game", o("name", "游戏", "switchFlag", platforms().size() > 1 ? 1 : 0)));
        s.route("/changeMoney/getCanUsingList.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            JsonArray out = new JsonArray();
            for (JsonElement p : platforms()) out.add(platformMoney(a, p.getAsJsonObject().get("platformCode").getAsString()));
            return out;
        });
        s.route("/changeMoney/getCanUsing.do", r -> user(r) == null ? NOT_LOGGED_IN : platformMoney(user(r), r.str("platformCode", "MAIN")));
        s.route("/changeMoney/add.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            String from = r.str("fromPlatformCode", "MAIN"), to = r.str("toPlatformCode", "MAIN");
            double money = StubState.round(r.num("changeMoney", 0));
            if (money <= 0) return fail(1, "请输入转换金额");
            if (from.equals(to)) return fail(1, "转出和转入平台不能相同");
            if (platformName(from) == null || platformName(to) == null) return fail(1, "平台不存在");
            if (money > money(a, from)) return fail(1, "转出平台余额不足");
            move(a, from, -money);
            move(a, to, money);
            a.transfers.add(0, o("fromPlatformName", platformName(from), "toPlatformName", platformName(to), "changeMoney", money,
                    "changeTime", StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss"), "status", 1));
            return o("changeMoney", money, "fromPlatformCode", from, "fromPlatformName", platformName(from), "fromCanUsingMoney", money(a, from),
                    "toPlatformCode", to, "toPlatformName", platformName(to), "toCanUsingMoney", money(a, to));
        });
        s.route("/changeMoney/getList.do", r -> {
            StubState.Account a = user(r);
            if (a == null) return NOT_LOGGED_IN;
            int size = Math.max(1, r.integer("pageSize", 20));
            JsonArray list = page(a.transfers, r);
            return o("list", list, "count", a.transfers.size(), "pageSize", size, "pageCount", (a.transfers.size() + size - 1) / size);
        });
        s.route("/game/getGameBetRecord.do", r -> user(r) == null ? NOT_LOGGED_IN : new JsonArray());

        // ---- home, promotions, notices ---------------------------------------------------------
        s.route("/front/get_config.do", r -> o("chatRoomOpenStatus", st.chatRoomOpenStatus, "customerServiceType", st.customerServiceType, "customerServiceUrl", s.url() + "/service.html", "dragonStatus", st.dragonStatus));
        s.route("/front/homepage/init.do", r -> {
            JsonArray notices = new JsonArray();
            for (JsonElement n : st.array("notices")) notices.add(n);
            JsonArray wins = new JsonArray();
            for (int i = st.orders.size() - 1; i >= 0 && wins.size() < 20; i--) {
                StubState.Order o = st.orders.get(i);
                if (o.status != 2) continue;
                String name = o.owner.account;
                wins.add(o("username", name.substring(0, Math.min(2, name.length())) + "***", "lotteryCategory", st.lottery(o.lotteryId).name, "winFee", o.winFee));
            }
            return o("notices", notices, "records", wins);
        });
        s.route("/front/discountoff/list.do", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement p : st.array("promotions")) {
                JsonObject pj = p.getAsJsonObject().deepCopy();
                pj.addProperty("cover_url", s.url() + pj.get("cover_url").getAsString());
                pj.addProperty("redirect_url", s.url() + pj.get("redirect_url").getAsString());
                a.add(pj);
            }
            return a;
        });
        s.route("/front/news/notice.do", r -> {
            JsonArray p = st.array("promotions");
            if (p.size() == 0) return null;
            JsonObject first = p.get(0).getAsJsonObject();
            return o("imageUrl", s.url() + first.get("cover_url").getAsString(), "linkUrl", s.url() + first.get("redirect_url").getAsString() + first.get("discountoff_id").getAsInt());
        });
        s.route("/front/appshow/get_list.do", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement q : st.array("squares")) {
                JsonObject qj = q.getAsJsonObject().deepCopy();
                qj.addProperty("iconUrl", s.url() + qj.get("iconUrl").getAsString());
                a.add(qj);
            }
            return a;
        });
        s.route("/im/customer_service/customer_heartbeat.do", r -> {
            JsonObject affiche = new JsonObject();
            JsonArray notices = st.array("notices");
            if (notices.size() > 0) {
                JsonObject n = notices.get(notices.size() - 1).getAsJsonObject();
                affiche.add("notify", o("notifyId", n.get("id"), "type", 1, "title", n.get("title"), "content", n.get("content"), "isRead", 0,
                        "imageUrl", n.has("image") ? s.url() + n.get("image").getAsString() : null));
            }
            if (st.data.has("warning")) {
                JsonObject w = st.data.getAsJsonObject("warning");
                affiche.add("warn", o("code", 107, "content", w.get("content"), "createTime", w.get("createTime")));
            }
            if (st.data.has("maintenance")) {
                JsonObject m = st.data.getAsJsonObject("maintenance"); // answered until and after its end time, as the app reads it
                affiche.add("maintenance", o("code", 103, "isLoca", 1, "type", 1, "content", m.get("content"), "activeTime", m.get("activeTime")));
            }
            return s.json(200, o("code", r.account == null ? 101 : 0, "msg", "", "affiche", affiche, "system_time", st.now()));
        });
        s.route("/im/customer_service/online_customer_service.do", r -> o("online", true, "url", s.url() + "/service.html"));
        s.route("/im/customer_service/pull_message.do", r -> new JsonArray());
        s.route("/im/customer_service/message.do", r -> o("received", true, "content", r.str("content", "")));
    }

    // ---- helpers ------------------------------------------------------------------------------

    private MockResponse withCookie(JsonObject data, String session) {
        return s.json(200, s.ok(data)).addHeader("Set-Cookie", "JSESSIONID=" + session + "; Path=/").addHeader("sessionid", session);
    }

    /** Binds the account to the caller's session, or opens a new session for it. */
    private String bind(Req r, StubState.Account a) {
        if (r.session != null) {
            st.sessions.put(r.session, a);
            return r.session;
        }
        return st.newSession(a);
    }

    JsonObject userModel(StubState.Account a) {
        return o("userId", a.userId, "account", a.account, "username", a.info.getOrDefault("realName", ""), "balance", a.balance, "amount", a.balance,
                "agentId", 0, "role", a.guest ? 2 : 1, "enabled", true, "level", a.level, "levelId", a.level, "avatar", a.headImg, "headImg", a.headImg,
                "createdTime", a.createdTime, "playType", a.guest ? 1 : 0, "progress", 0.0, "shareCodes", new JsonArray(),
                "phone", a.info.getOrDefault("phone", ""), "QQ", a.info.getOrDefault("qq", ""), "email", a.info.getOrDefault("email", ""), "wechat", a.info.getOrDefault("wechat", ""));
    }

    private JsonArray lotteries(boolean hotOnly) {
        JsonArray a = new JsonArray();
        for (StubState.Lottery l : st.lotteries.values()) if (!hotOnly || l.hot) a.add(l.model(st.now(), s.url()));
        return a;
    }

    private String side(StubState.Lottery l, long k, boolean parity) {
        int n = l.numbers(k).get(0);
        return parity ? (n % 2 == 1 ? "单" : "双") : (n > (l.min + l.max) / 2 ? "大" : "小");
    }

    /** A play by its id: lotteryId * 1000 + the play's number in the data file. */
    private JsonObject play(int playId) {
        StubState.Lottery l = st.lottery(playId / 1000);
        for (JsonElement g : st.array("playGroups")) {
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("plays")) {
                JsonObject pj = p.getAsJsonObject();
                if (l != null && pj.get("playId").getAsInt() == playId % 1000) {
                    JsonObject out = pj.deepCopy();
                    out.addProperty("playId", playId);
                    out.addProperty("lotteryId", l.lotteryId);
                    out.add("groupId", g.getAsJsonObject().get("groupId"));
                    out.add("groupName", g.getAsJsonObject().get("name"));
                    out.addProperty("lotteryClassName", l.lotteryClassName);
                    out.addProperty("enabled", true);
                    return out;
                }
            }
        }
        return null;
    }

    private Object bet(Req r) {
        StubState.Account a = user(r);
        if (a == null) return NOT_LOGGED_IN;
        JsonArray items = r.body != null && r.body.isJsonArray() ? r.body.getAsJsonArray() : new JsonArray();
        if (items.size() == 0) return fail(1, "请选择号码");
        List<StubState.Order> made = new ArrayList<>();
        double total = 0;
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            int playId = it.has("playId") ? it.get("playId").getAsInt() : 0;
            JsonObject play = play(playId);
            StubState.Lottery l = st.lottery(it.has("lotteryId") ? it.get("lotteryId").getAsString() : String.valueOf(playId / 1000));
            if (play == null || l == null) return fail(1, "玩法不存在");
            String issue = it.has("issue") ? it.get("issue").getAsString() : l.issue(l.currentIndex(st.now()));
            long k = l.indexOf(issue);
            if (k != l.currentIndex(st.now()) || l.drawTime(k) - l.closeBefore * 1000L <= st.now()) return fail(1, l.name + " 第" + issue + "期已封盘");
            String numbers = it.has("numbers") ? it.get("numbers").getAsString() : "";
            int count = 0;
            for (String p : numbers.split("[,|\\s]+")) if (!p.trim().isEmpty()) count++;
            if (it.has("count")) count = it.get("count").getAsInt();
            double unit = (it.has("unitFee") ? it.get("unitFee").getAsDouble() : 0) / 100.0;
            if (count <= 0 || unit <= 0) return fail(1, "请选择号码并输入金额");
            StubState.Order o = new StubState.Order();
            o.owner = a;
            o.lotteryId = l.lotteryId;
            o.playId = playId;
            o.playName = play.get("name").getAsString();
            o.groupName = play.get("groupName").getAsString();
            o.prize = play.get("maxPrize").getAsDouble();
            o.issue = issue;
            o.numbers = numbers;
            o.count = count;
            o.unitFee = unit;
            o.rebate = it.has("rebate") ? it.get("rebate").getAsDouble() : 0;
            o.totalFee = StubState.round(unit * count);
            total += o.totalFee;
            made.add(o);
        }
        if (total > a.balance) return fail(1, "余额不足");
        for (StubState.Order o : made) {
            o.oid = st.ids.incrementAndGet();
            o.orderId = "B" + StubState.format(st.now(), "yyyyMMdd") + o.oid;
            o.created = st.now();
            o.betTime = StubState.format(o.created, "yyyy-MM-dd HH:mm:ss");
            st.orders.add(o);
            st.change(a, -o.totalFee, 3, o.orderId, "投注 " + st.lottery(o.lotteryId).name + " " + o.issue);
        }
        return o("balance", a.balance, "count", made.size(), "after", r.integer("after", 0));
    }

    private StubState.Order order(StubState.Account a, String id) {
        for (StubState.Order o : st.orders) {
            if (o.owner == a && (o.orderId.equals(id) || String.valueOf(o.oid).equals(id))) return o;
        }
        return null;
    }

    private JsonArray details(StubState.Order o) {
        JsonArray a = new JsonArray();
        int i = 0;
        for (String p : o.numbers.split("[,|\\s]+")) {
            if (p.trim().isEmpty()) continue;
            StubState.Order one = new StubState.Order();
            one.numbers = p;
            StubState.Lottery l = st.lottery(o.lotteryId);
            long k = l.indexOf(o.issue);
            boolean drawn = l.drawTime(k) <= st.now();
            double win = drawn && o.status != 4 ? StubState.hits(l, k, one) * o.unitFee * o.prize : 0;
            a.add(o("id", ++i, "orderId", o.oid, "playName", o.playName, "log", p, "fee", (int) Math.round(o.unitFee * 100), "win", win,
                    "status", o.status == 4 ? 4 : !drawn ? 1 : win > 0 ? 2 : 3));
        }
        return a;
    }

    private JsonObject payWay(int id) {
        for (JsonElement t : st.array("payWays")) {
            for (JsonElement w : t.getAsJsonObject().getAsJsonArray("payways")) {
                if (w.getAsJsonObject().get("id").getAsInt() == id) return w.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject bank(StubState.Account a) {
        return o("bankAccount", a.bank.bankAccount, "bankAddress", a.bank.bankAddress, "bankId", a.bank.bankId, "payee", a.bank.payee,
                "receivingBank", a.bank.receivingBank, "userId", a.userId);
    }

    private JsonArray page(List<JsonObject> rows, Req r) {
        int page = Math.max(1, r.integer("page", r.integer("pageIndex", 1)));
        int size = Math.max(1, r.integer("pageSize", r.integer("rows", 20)));
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) a.add(rows.get(i));
        return a;
    }

    private JsonArray platforms() {
        return st.array("platforms");
    }

    private String platformName(String code) {
        for (JsonElement p : platforms()) {
            if (p.getAsJsonObject().get("platformCode").getAsString().equals(code)) return p.getAsJsonObject().get("platformName").getAsString();
        }
        return null;
    }

    /** The main account's money is the balance; each game platform keeps its own. */
    private double money(StubState.Account a, String code) {
        return "MAIN".equals(code) ? a.balance : a.platformMoney.getOrDefault(code, 0.0);
    }

    private void move(StubState.Account a, String code, double amount) {
        if ("MAIN".equals(code)) st.change(a, amount, 5, "T" + st.ids.incrementAndGet(), amount < 0 ? "转出到游戏平台" : "从游戏平台转入");
        else a.platformMoney.put(code, StubState.round(money(a, code) + amount));
    }

    private JsonObject platformMoney(StubState.Account a, String code) {
        return o("platformCode", code, "platformName", platformName(code), "canUsingMoney", money(a, code), "countdown", 0);
    }
}
