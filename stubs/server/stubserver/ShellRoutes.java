package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.o;

/** The shell app's endpoints (configure, token, accounts, tags, items, collections, feedback) and the football ones. */
final class ShellRoutes {
    private final StubServer s;
    private final StubState st;
    private final Map<String, JsonObject> shellUsers = new HashMap<>();
    private final Map<String, Set<Integer>> collections = new HashMap<>();
    private final Map<String, List<JsonObject>> feedback = new HashMap<>();
    private final Map<String, JsonObject> footballOrders = new HashMap<>();
    private final Map<Integer, Integer> reads = new HashMap<>();
    private final Map<String, String> collectedAt = new HashMap<>();

    ShellRoutes(StubServer s) {
        this.s = s;
        this.st = s.state;
    }

    void register() {
        s.route("/shell/config/front/configure.do", r -> {
            String base = s.url();
            JsonObject link = o("normalUrl", base, "messageUrl", base, "demoUrl", base, "fileUrl", base, "messageWsUrl", s.wsUrl(),
                    "h5", base + "/h5/index.html", "invite", st.data.getAsJsonObject("site").get("inviteCode").getAsString());
            return o("version", st.data.getAsJsonObject("site").get("version").getAsString(), "redirect", s.redirect, "product", r.str("product", "child"), "market", r.str("market", "google"), "link", link);
        });
        s.route("/shell/front/get_token.do", r -> Long.toHexString(st.ids.incrementAndGet() * 7919L + st.now()));
        s.route("/shell/front/account_register.do", r -> {
            String user = r.str("username", ""), pass = r.str("password", "");
            if (user.length() < 4 || pass.length() < 6) return fail(1, "用户名至少4位，密码至少6位");
            if (shellUsers.containsKey(user)) return fail(1, "用户名已存在");
            shellUsers.put(user, r.obj());
            return account(user);
        });
        s.route("/shell/front/account_login.do", r -> {
            String user = r.str("username", ""), pass = r.str("password", "");
            if (!shellUsers.containsKey(user) || !pass.equals(shellUsers.get(user).get("password").getAsString())) return fail(1, "用户名或密码错误");
            return account(user);
        });
        s.route("/shell/tag/front/get_tags.do", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject t : tags(r.str("flag"))) a.add(t);
            return a;
        });
        s.route("/shell/front/banner_home.do", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement b : shell("banners")) {
                JsonObject bj = b.getAsJsonObject().deepCopy();
                bj.addProperty("img", s.url() + bj.remove("image").getAsString());
                JsonObject item = findItem(bj.remove("itemId").getAsInt());
                bj.addProperty("url", s.url() + "/shell/item/" + item.get("id").getAsInt());
                bj.add("content", item.get("content"));
                a.add(bj);
            }
            return a;
        });
        s.route("/shell/tag/front/tag_children.do", r -> {
            // items of the tag (or of every tag of a type), ten at a time after the item whose id is given
            List<String> flags = new ArrayList<>();
            for (JsonObject t : tags(r.str("flag"))) flags.add(t.get("flag").getAsString());
            JsonArray a = new JsonArray();
            int after = r.integer("id", 0);
            boolean open = after <= 0;
            for (JsonElement i : shell("items")) {
                JsonObject ij = i.getAsJsonObject();
                if (open && flags.contains(ij.get("tag").getAsString()) && a.size() < 10) a.add(item(ij, r.str("username")));
                if (ij.get("id").getAsInt() == after) open = true;
            }
            return a;
        });
        s.route("/shell/tag/front/tag_content.do", r -> {
            JsonObject i = findItem(r.integer("id", 0));
            if (i == null) return fail(1, "内容不存在");
            reads.merge(i.get("id").getAsInt(), 1, Integer::sum);
            return item(i, r.str("username"));
        });
        s.route("/shell/tag/front/collect.do", r -> {
            String user = r.str("username");
            if (user == null || !shellUsers.containsKey(user)) return fail(1, "请先登录");
            int id = r.integer("id", 0);
            if (findItem(id) == null) return fail(1, "内容不存在");
            Set<Integer> mine = collections.computeIfAbsent(user, u -> new LinkedHashSet<>());
            boolean on = Boolean.parseBoolean(r.str("status", "true"));
            if (on) mine.add(id);
            else mine.remove(id);
            collectedAt.put(user + "/" + id, StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss"));
            return on;
        });
        s.route("/shell/collect/front/collect_list.do", r -> {
            JsonArray a = new JsonArray();
            for (int id : collections.getOrDefault(r.str("username", ""), new LinkedHashSet<>())) a.add(item(findItem(id), r.str("username")));
            return a;
        });
        s.route("/shell/feedback/front/feedback.do", r -> {
            String user = r.str("username");
            if (user == null || r.str("content", "").isEmpty()) return fail(1, "请填写反馈内容");
            feedback.computeIfAbsent(user, u -> new ArrayList<>()).add(0, o("id", st.ids.incrementAndGet(), "title", r.str("title", ""),
                    "content", r.str("content"), "createTime", StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss")));
            return true;
        });
        s.route("/shell/feedback/front/feedback_list.do", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject f : feedback.getOrDefault(r.str("username", ""), new ArrayList<>())) a.add(f);
            return a;
        });
        s.route("/shell/navigation/front/classify.do", r -> {
            JsonArray groups = new JsonArray();
            for (JsonObject tj : tags(r.str("flag"))) {
                JsonArray labels = new JsonArray();
                String img = null;
                for (JsonElement i : shell("items")) {
                    JsonObject ij = i.getAsJsonObject();
                    if (!ij.get("tag").getAsString().equals(tj.get("flag").getAsString())) continue;
                    labels.add(o("name", ij.get("title"), "flag", tj.get("flag")));
                    if (img == null) img = s.url() + ij.get("image").getAsString();
                }
                groups.add(o("name", tj.get("name"), "flag", tj.get("flag"), "img", img, "data", labels));
            }
            return o("data", groups);
        });
        football();
    }

    private JsonObject account(String user) {
        JsonObject p = shellUsers.get(user);
        JsonObject a = o("username", user, "token", Integer.toHexString((user + p.get("password")).hashCode()));
        for (String f : new String[]{"avatar", "qq", "telephone", "email", "wechat"}) a.addProperty(f, p.has(f) && !p.get(f).isJsonNull() ? p.get(f).getAsString() : "");
        return a;
    }

    private JsonArray shell(String name) {
        JsonObject sh = st.data.getAsJsonObject("shell");
        return sh != null && sh.has(name) ? sh.getAsJsonArray(name) : new JsonArray();
    }

    /** The tags of a type, the tag of a flag, or every tag when the flag names neither. */
    private List<JsonObject> tags(String flag) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement t : shell("tags")) {
            JsonObject tj = t.getAsJsonObject();
            if (flag != null && (flag.equals(tj.get("type").getAsString()) || flag.equals(tj.get("flag").getAsString()))) out.add(tj);
        }
        if (out.isEmpty()) for (JsonElement t : shell("tags")) out.add(t.getAsJsonObject());
        return out;
    }

    private JsonObject findItem(int id) {
        for (JsonElement i : shell("items")) if (i.getAsJsonObject().get("id").getAsInt() == id) return i.getAsJsonObject();
        return null;
    }

    private JsonObject item(JsonObject i, String user) {
        int id = i.get("id").getAsInt();
        int count = 0;
        for (Set<Integer> c : collections.values()) if (c.contains(id)) count++;
        boolean mine = user != null && collections.getOrDefault(user, new LinkedHashSet<>()).contains(id);
        return o("id", id, "title", i.get("title"), "content", i.get("content"), "description", i.get("content"),
                "img", s.url() + i.get("image").getAsString(), "salary", "", "collection", mine, "collectionCount", count,
                "readCount", reads.getOrDefault(id, 0), "collectTime", mine ? collectedAt.get(user + "/" + id) : null);
    }

    // ---- football -----------------------------------------------------------------------------

    private void football() {
        s.route("/front/football/match.do", r -> {
            Map<String, Integer> leagues = new java.util.LinkedHashMap<>();
            for (JsonElement m : st.array("matches")) {
                if (started(m.getAsJsonObject())) continue;
                leagues.merge(m.getAsJsonObject().get("league").getAsString(), 1, Integer::sum);
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, Integer> e : leagues.entrySet()) a.add(o("match", e.getKey(), "num", e.getValue(), "playId", 0, "selectStatus", 1));
            return a;
        });
        s.route("/front/football/list.do", r -> {
            Set<String> wanted = new LinkedHashSet<>();
            if (r.body != null && r.body.isJsonArray()) for (JsonElement e : r.body.getAsJsonArray()) wanted.add(e.getAsString());
            Map<String, JsonArray> byDate = new java.util.TreeMap<>();
            for (JsonElement m : st.array("matches")) {
                JsonObject mj = m.getAsJsonObject();
                if (started(mj) || !wanted.isEmpty() && !wanted.contains(mj.get("league").getAsString()) && !wanted.contains(mj.get("id").getAsString())) continue;
                byDate.computeIfAbsent(StubState.format(start(mj), "yyyy-MM-dd"), d -> new JsonArray()).add(matchItem(mj));
            }
            JsonArray a = new JsonArray();
            for (Map.Entry<String, JsonArray> e : byDate.entrySet()) a.add(o("time", e.getKey(), "matchnums", e.getValue().size(), "data", e.getValue()));
            return a;
        });
        s.route("/front/bet/football.do", r -> {
            StubState.Account a = r.account;
            if (a == null) return fail(301, "请先登录");
            JsonObject req = r.obj();
            JsonArray methods = req.has("methods") ? req.getAsJsonArray("methods") : new JsonArray();
            JsonArray pass = req.has("passMode") ? req.getAsJsonArray("passMode") : new JsonArray();
            if (methods.size() == 0 || pass.size() == 0) return fail(1, "请选择比赛和过关方式");
            int unitFee = req.has("unitFee") ? req.get("unitFee").getAsInt() : 2;
            int count = 0;
            for (JsonElement p : pass) {
                String[] mn = p.getAsString().split("[x串*]");
                count += combinations(methods.size(), Integer.parseInt(mn[0].replaceAll("\\D", "")));
            }
            double total = StubState.round(count * unitFee);
            if (total > a.balance) return fail(1, "余额不足");
            String orderId = "F" + st.ids.incrementAndGet();
            st.change(a, -total, 3, orderId, "竞彩足球投注");
            JsonArray content = new JsonArray();
            for (JsonElement m : methods) {
                JsonObject mj = m.getAsJsonObject();
                JsonObject match = findMatch(mj.has("key") ? mj.get("key").getAsString() : "");
                content.add(o("code", match == null ? "" : match.get("code"), "teamHome", match == null ? "" : match.get("home"),
                        "teamAway", match == null ? "" : match.get("away"), "playResult", "", "courage", mj.has("isCourage") && mj.get("isCourage").getAsBoolean(),
                        "oddSpf", match == null ? "" : match.get("spf"), "method", mj.get("method")));
            }
            footballOrders.put(orderId, o("content", content, "order", o("lotteryId", 100001, "lotteryName", "竞彩足球", "content", req.toString(),
                    "unitFee", unitFee, "count", count, "totalFee", total, "winFee", 0.0, "playName", req.has("methodName") ? req.get("methodName") : "",
                    "orderId", orderId, "betTime", StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss"), "status", 1, "remark", "", "drawTime", "")));
            return orderId;
        });
        s.route("/front/football/order_detail.do", r -> {
            JsonObject o = footballOrders.get(r.str("orderId", ""));
            return o == null ? fail(1, "订单不存在") : o;
        });
        s.route("/front/football/out_order.do", r -> {
            JsonObject o = footballOrders.get(r.str("orderId", ""));
            if (o == null) return fail(1, "订单不存在");
            JsonArray tickets = new JsonArray();
            JsonObject order = o.getAsJsonObject("order");
            tickets.add(o("content", new JsonArray(), "subOrders", o("id", 1, "status", order.get("status"), "multiple", 1, "winFee", 0.0)));
            return tickets;
        });
        s.route("/front/football/instant_score.do", r -> results(true));
        s.route("/front/football/match_results.do", r -> results(false));
    }

    private long start(JsonObject m) {
        return st.now() - st.now() % 60_000L + m.get("startInMinutes").getAsLong() * 60_000L;
    }

    private boolean started(JsonObject m) {
        return m.get("startInMinutes").getAsLong() <= 0;
    }

    private JsonObject findMatch(String key) {
        for (JsonElement m : st.array("matches")) {
            JsonObject mj = m.getAsJsonObject();
            if (key.equals(mj.get("id").getAsString()) || key.equals(mj.get("code").getAsString())) return mj;
        }
        return null;
    }

    private JsonObject matchItem(JsonObject m) {
        long start = start(m);
        return o("id", m.get("id"), "key", m.get("id").getAsString(), "code", m.get("code"), "numb", m.get("id").getAsInt() % 1000, "match", m.get("league"),
                "teamHome", m.get("home"), "teamAway", m.get("away"), "startTime", StubState.format(start, "MM-dd HH:mm"), "startTimestamp", start,
                "date", StubState.format(start, "yyyy-MM-dd"), "oddRang", m.get("rang"), "oddSpf", m.get("spf"), "oddSpfR", m.get("spfR"),
                "oddRateS", "", "oddRateP", "", "oddRateF", "", "oddGoal", "", "oddSpfHf", "", "hot", m.get("hot"), "single", true, "singleR", true,
                "status", "normal", "updateTimestamp", st.now());
    }

    private JsonArray results(boolean live) {
        JsonArray a = new JsonArray();
        Map<String, JsonArray> byDate = new java.util.TreeMap<>();
        for (JsonElement m : st.array("matches")) {
            JsonObject mj = m.getAsJsonObject();
            if (!started(mj)) continue;
            long start = start(mj);
            boolean over = st.now() - start > 110 * 60_000L;
            if (live == over) continue;
            String[] score = mj.has("score") ? mj.get("score").getAsString().split(":") : new String[]{"0", "0"};
            byDate.computeIfAbsent(StubState.format(start, "yyyy-MM-dd"), d -> new JsonArray()).add(o("key", mj.get("id").getAsString(), "code", mj.get("code"),
                    "leagueName", mj.get("league"), "teamHome", mj.get("home"), "teamAway", mj.get("away"), "status", over ? "finished" : "playing",
                    "state", over ? "完场" : "进行中", "startTime", StubState.format(start, "HH:mm"), "startTimestamp", start, "scoreH", score[0], "scoreF", score[1],
                    "date", StubState.format(start, "yyyy-MM-dd"), "oddRang", mj.get("rang"), "oddSpf", mj.get("spf"), "playResult", new JsonArray()));
        }
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) a.add(live ? o("date", e.getKey(), "data", e.getValue()) : o("date", e.getKey(), "matches", e.getValue()));
        return a;
    }

    private static int combinations(int n, int k) {
        if (k <= 0 || k > n) return 0;
        long c = 1;
        for (int i = 0; i < k; i++) c = c * (n - i) / (i + 1);
        return (int) c;
    }
}
