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
import java.util.function.Function;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.o;

/** The shell app's endpoints (configure, token, accounts, tags, items, collections, feedback) and the football ones. */
final class ShellRoutes {
    private final StubServer s;
    private final StubState st;
    private final Map<String, JsonObject> shellUsers = new HashMap<>();
    /** The shell tokens of each account: the one its login or registration carried, and its own. */
    private final Map<String, String> tokens = new HashMap<>();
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
            return account(user, r);
        });
        s.route("/shell/front/account_login.do", r -> {
            String user = r.str("username", ""), pass = r.str("password", "");
            if (!shellUsers.containsKey(user) || !pass.equals(shellUsers.get(user).get("password").getAsString())) return fail(1, "用户名或密码错误");
            return account(user, r);
        });
        // the lottery server's profile edit, which the shell's profile uses too: a caller with the
        // token of a shell account and no lottery session edits that account
        Function<Req, Object> lotteryUpdate = s.routes.get("/front/personal_center/update.do");
        s.route("/front/personal_center/update.do", r -> {
            JsonObject p = shellUsers.get(tokens.get(r.raw.getHeader("token")));
            if (r.account != null || p == null) return lotteryUpdate.apply(r);
            for (String k : new String[]{"phone", "qq", "email", "wechat"}) if (r.str(k) != null) p.addProperty(k, r.str(k));
            return null;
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

    private JsonObject account(String user, Req r) {
        JsonObject p = shellUsers.get(user);
        JsonObject a = o("username", user, "token", Integer.toHexString((user + p.get("password")).hashCode()));
        tokens.put(a.get("token").getAsString(), user);
        if (r.raw.getHeader("token") != null) tokens.put(r.raw.getHeader("token"), user);
        for (String f : new String[]{"avatar", "qq", "telephone", "email", "wechat"}) {
            String k = "telephone".equals(f) ? "phone" : f; // registration sends the telephone as phone
            a.addProperty(f, p.has(k) && !p.get(k).isJsonNull() ? p.get(k).getAsString() : "");
        }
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
            // unitFee: fen per bet, the multiple included (multiple * 2 yuan * 100)
            int unitFee = req.has("unitFee") ? req.get("unitFee").getAsInt() : 200;
            List<JsonObject> picks = new ArrayList<>();
            for (JsonElement m : methods) picks.add(m.getAsJsonObject());
            JsonArray tickets = new JsonArray();
            int count = 0;
            for (JsonElement p : pass) {
                int[] mode = passMode(p.getAsString());
                if (mode == null) return fail(1, "过关方式错误: " + p.getAsString());
                int dans = 0;
                for (JsonObject m : picks) if (courage(m)) dans++;
                if (dans > 0 && dans >= mode[0]) return fail(1, "胆的数量必须小于串关场数");
                if (picks.size() < mode[0]) return fail(1, "比赛场数不足" + mode[0] + "场");
                for (List<JsonObject> group : subsets(picks, mode[0], dans)) {
                    for (int size = mode[1]; size <= mode[2]; size++) {
                        for (List<JsonObject> ticket : subsets(group, size, 0)) {
                            int bets = 0;
                            for (List<Integer> kinds : kindChoices(ticket)) {
                                int product = 1;
                                for (int n : kinds) product *= n;
                                bets += product;
                            }
                            count += bets;
                            JsonArray lines = new JsonArray();
                            for (JsonObject m : ticket) lines.add(ticketLine(m));
                            tickets.add(o("content", lines, "subOrders", o("id", tickets.size() + 1, "status", 1, "multiple", unitFee / 200,
                                    "winFee", 0.0, "passMethod", size + "串1")));
                        }
                    }
                }
            }
            if (count == 0) return fail(1, "请选择过关方式");
            double total = StubState.round(count * unitFee / 100.0);
            if (total > a.balance) return fail(1, "余额不足");
            String orderId = "F" + st.ids.incrementAndGet();
            st.change(a, -total, 3, orderId, "竞彩足球投注");
            JsonArray content = new JsonArray();
            long lastStart = 0;
            for (JsonObject mj : picks) {
                JsonObject match = findMatch(mj.has("key") ? mj.get("key").getAsString() : "");
                if (match != null) lastStart = Math.max(lastStart, start(match));
                JsonObject c = o("code", match == null ? "" : match.get("code"), "teamHome", match == null ? "" : match.get("home"),
                        "teamAway", match == null ? "" : match.get("away"), "courage", courage(mj),
                        "playResult", match == null ? "" : StubState.format(start(match), "MM-dd HH:mm") + "开赛");
                String[] fields = {"oddSpf", "oddSpfR", "oddRate", "oddGoal", "oddSpfHf"};
                for (int kind = 0; kind < 5; kind++) {
                    StringBuilder b = new StringBuilder();
                    for (String one : mj.get("method").getAsString().split(",")) {
                        int cut = one.lastIndexOf('_');
                        if (cut < 0 || kind(one.substring(0, cut)) != kind) continue;
                        if (b.length() > 0) b.append(' ');
                        b.append(optionName(one.substring(0, cut))).append('(').append(one.substring(cut + 1)).append(')');
                    }
                    if (b.length() > 0) c.addProperty(fields[kind], b.toString());
                }
                content.add(c);
            }
            StringBuilder playName = new StringBuilder();
            for (JsonElement p : pass) playName.append(playName.length() > 0 ? "," : "").append(p.getAsString());
            String betTime = StubState.format(st.now(), "yyyy-MM-dd HH:mm:ss");
            String methodName = req.has("methodName") ? req.get("methodName").getAsString() : "";
            footballOrders.put(orderId, o("content", content, "order", o("lotteryId", 100001, "lotteryName", "竞彩足球", "content", methodName,
                    "unitFee", unitFee, "count", count, "totalFee", total, "winFee", 0.0, "playName", playName.toString(),
                    "orderId", orderId, "betTime", betTime, "status", 1,
                    "remark", StubState.format(lastStart + 120 * 60_000L, "yyyy-MM-dd HH:mm:ss"), "drawTime", ""), "tickets", tickets));
            // the bet records list it too (lottery id above 100000: the football order screen)
            StubState.Order rec = new StubState.Order();
            rec.oid = st.ids.incrementAndGet();
            rec.orderId = orderId;
            rec.lotteryId = 100001;
            rec.issue = "";
            rec.numbers = methodName;
            rec.playName = playName.toString();
            rec.groupName = methodName;
            rec.betTime = betTime;
            rec.count = count;
            rec.unitFee = unitFee / 100.0;
            rec.totalFee = total;
            rec.owner = a;
            rec.created = st.now();
            st.orders.add(rec);
            return orderId;
        });
        s.route("/front/football/order_detail.do", r -> {
            JsonObject o = footballOrders.get(r.str("orderId", ""));
            if (o == null) return fail(1, "订单不存在");
            JsonObject out = o.deepCopy();
            out.remove("tickets");
            return out;
        });
        s.route("/front/football/out_order.do", r -> {
            JsonObject o = footballOrders.get(r.str("orderId", ""));
            return o == null ? fail(1, "订单不存在") : o.get("tickets");
        });
        s.route("/front/football/instant_score.do", r -> results(true));
        s.route("/front/football/match_results.do", r -> results(false));
    }

    /** A pass mode key "NcM": {matches per group, smallest and largest parlay in it} (the parlays the app's pass modes list). */
    private static int[] passMode(String key) {
        String[] nm = key.split("c");
        if (nm.length != 2 || !nm[0].matches("[1-8]") || !nm[1].matches("\\d+")) return null;
        int n = Integer.parseInt(nm[0]);
        if ("1".equals(nm[1])) return new int[]{n, n, n};
        for (String e : ("2c3:1-2,3c3:2-2,3c4:2-3,3c7:1-3,4c4:3-3,4c5:3-4,4c6:2-2,4c11:2-4,4c15:1-4,5c5:4-4,5c6:4-5,5c10:2-2,5c16:3-5,"
                + "5c20:2-3,5c26:2-5,5c31:1-5,6c6:5-5,6c7:5-6,6c15:2-2,6c20:3-3,6c22:4-6,6c35:2-3,6c42:3-6,6c50:2-4,6c57:2-6,6c63:1-6,"
                + "7c7:6-6,7c8:6-7,7c21:5-5,7c35:4-4,7c120:2-7,8c8:7-7,8c9:7-8,8c28:6-6,8c56:5-5,8c70:4-4,8c247:2-8").split(",")) {
            if (e.startsWith(key + ":")) return new int[]{n, e.charAt(e.length() - 3) - '0', e.charAt(e.length() - 1) - '0'};
        }
        return null;
    }

    private static boolean courage(JsonObject m) {
        return m.has("isCourage") && m.get("isCourage").getAsBoolean();
    }

    /** The play of a football option key: 0 win/draw/lose, 1 handicap, 2 score, 3 total goals, 4 half/full time. */
    private static int kind(String key) {
        if (key.startsWith("r")) return 1;
        if (key.contains(":") || key.endsWith("other")) return 2;
        if (key.endsWith("q")) return 3;
        return key.length() == 2 ? 4 : 0;
    }

    private static String optionName(String key) {
        String[] wdl = {"客胜", "平", "", "主胜"};
        switch (kind(key)) {
            case 0: return wdl[key.charAt(0) - '0'];
            case 1: return "让" + wdl[key.charAt(1) - '0'];
            case 2: return key.endsWith("other") ? new String[]{"负", "平", "", "胜"}[key.charAt(0) - '0'] + "其他" : key;
            case 3: return "7q".equals(key) ? "7+" : key.replace("q", "球");
            default:
                String[] hf = {"负", "平", "", "胜"};
                return hf[key.charAt(0) - '0'] + hf[key.charAt(1) - '0'];
        }
    }

    private String ticketLine(JsonObject m) {
        JsonObject match = findMatch(m.has("key") ? m.get("key").getAsString() : "");
        StringBuilder b = new StringBuilder(match == null ? "" : match.get("code").getAsString() + " " + match.get("home").getAsString() + "vs" + match.get("away").getAsString());
        for (String one : m.get("method").getAsString().split(",")) {
            int cut = one.lastIndexOf('_');
            if (cut > 0) b.append(' ').append(optionName(one.substring(0, cut))).append('@').append(one.substring(cut + 1));
        }
        return b.toString();
    }

    /** Every subset of the given size; with {@code dans} > 0 each one holds all the dan picks of the list. */
    private static List<List<JsonObject>> subsets(List<JsonObject> all, int size, int dans) {
        List<JsonObject> fixed = new ArrayList<>(), free = new ArrayList<>();
        for (JsonObject m : all) (dans > 0 && courage(m) ? fixed : free).add(m);
        List<List<JsonObject>> out = new ArrayList<>();
        choose(free, size - fixed.size(), 0, new ArrayList<>(fixed), out);
        return out;
    }

    private static void choose(List<JsonObject> from, int left, int at, List<JsonObject> cur, List<List<JsonObject>> out) {
        if (left < 0) return;
        if (left == 0) {
            out.add(new ArrayList<>(cur));
            return;
        }
        for (int i = at; i <= from.size() - left; i++) {
            cur.add(from.get(i));
            choose(from, left - 1, i + 1, cur, out);
            cur.remove(cur.size() - 1);
        }
    }

    /** One play per match in a parlay: for each way of choosing, the number of options picked in each chosen play. */
    private static List<List<Integer>> kindChoices(List<JsonObject> ticket) {
        List<List<Integer>> out = new ArrayList<>();
        out.add(new ArrayList<>());
        for (JsonObject m : ticket) {
            int[] perKind = new int[5];
            for (String one : m.get("method").getAsString().split(",")) {
                int cut = one.lastIndexOf('_');
                if (cut > 0) perKind[kind(one.substring(0, cut))]++;
            }
            List<List<Integer>> next = new ArrayList<>();
            for (List<Integer> prefix : out) {
                for (int n : perKind) {
                    if (n == 0) continue;
                    List<Integer> l = new ArrayList<>(prefix);
                    l.add(n);
                    next.add(l);
                }
            }
            out = next;
        }
        return out;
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
                "teamHome", m.get("home"), "teamAway", m.get("away"), "startTime", StubState.format(start, "yyyy-MM-dd HH:mm:ss"), "startTimestamp", start,
                "date", StubState.format(start, "yyyy-MM-dd"), "oddRang", m.get("rang"), "oddSpf", m.get("spf"), "oddSpfR", m.get("spfR"),
                "oddRateS", odds(m, 13, 6.5), "oddRateP", odds(m, 5, 8.0), "oddRateF", odds(m, 13, 9.0), "oddGoal", odds(m, 8, 3.2),
                "oddSpfHf", odds(m, 9, 4.5), "hot", m.get("hot"), "single", true, "singleR", true,
                "status", "normal", "updateTimestamp", st.now());
    }

    /** Odds of a play with n options, from the match's own odds: a fixed spread around base, different per match. */
    private static String odds(JsonObject m, int n, double base) {
        double home = Double.parseDouble(m.get("spf").getAsString().split(",")[0]);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(b.length() > 0 ? "," : "").append(String.format(java.util.Locale.ROOT, "%.2f", base + home * (i % 4) + i * 1.5));
        }
        return b.toString();
    }

    /** "胜"/"平"/"负" of a score "h:a" for the home side, with a handicap added to its goals. */
    private static String wdl(String score, int rang) {
        String[] g = score.split(":");
        int d = Integer.parseInt(g[0].trim()) + rang - Integer.parseInt(g[1].trim());
        return d > 0 ? "胜" : d == 0 ? "平" : "负";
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
            // scoreH: the half-time score, scoreF: the full (or current) score; state 上/中/下 half, 完 over
            String full = mj.has("score") ? mj.get("score").getAsString() : "0:0", half = mj.has("half") ? mj.get("half").getAsString() : full;
            long played = (st.now() - start) / 60_000L;
            String state = over ? "完" : played < 45 ? "上" : played < 60 ? "中" : "下";
            JsonArray playResult = new JsonArray();
            if (over) {
                String[] spf = mj.get("spf").getAsString().split(","), spfR = mj.get("spfR").getAsString().split(",");
                int rang = Integer.parseInt(mj.get("rang").getAsString().replace("+", ""));
                String r0 = wdl(full, 0), r1 = wdl(full, rang);
                playResult.add(r0 + "|" + spf["胜平负".indexOf(r0)]);
                playResult.add(r1 + "|" + spfR["胜平负".indexOf(r1)]);
                playResult.add(full + "|--");
                String[] g = full.split(":");
                playResult.add((Integer.parseInt(g[0]) + Integer.parseInt(g[1])) + "球|--");
                playResult.add(wdl(half, 0) + wdl(full, 0) + "|--");
            }
            byDate.computeIfAbsent(StubState.format(start, "yyyy-MM-dd"), d -> new JsonArray()).add(o("key", mj.get("id").getAsString(), "code", mj.get("code"),
                    "leagueName", mj.get("league"), "teamHome", mj.get("home"), "teamAway", mj.get("away"), "status", over ? "finished" : "playing",
                    "state", state, "startTime", StubState.format(start, "yyyy-MM-dd HH:mm:ss"), "startTimestamp", start, "scoreH", half, "scoreF", full,
                    "halfTimestamp", played >= 60 ? start + 60 * 60_000L : 0L,
                    "date", StubState.format(start, "yyyy-MM-dd"), "oddRang", mj.get("rang"), "oddSpf", mj.get("spf"), "playResult", playResult));
        }
        for (Map.Entry<String, JsonArray> e : byDate.entrySet()) a.add(live ? o("date", e.getKey(), "data", e.getValue()) : o("date", e.getKey(), "matches", e.getValue()));
        return a;
    }

}
