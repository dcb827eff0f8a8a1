package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/** The stand-in server's memory: seeded from the data file, changed by requests, read by the clock. */
final class StubState {
    static final Gson GSON = new Gson();
    final JsonObject data;
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    final Map<String, Lottery> lotteries = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, RedPacket> redPackets = new HashMap<>();
    final AtomicLong ids = new AtomicLong(1000);
    /** Clock of the server; tests may move it. */
    volatile long offsetMillis;
    /** get_config.do's chat room and long-dragon switches ("open" turns each on), from the data file's "config". */
    volatile String chatRoomOpenStatus, dragonStatus;
    /** get_config.do's customerServiceType: "chat" for the in-app service chat, anything else for the web page. */
    volatile String customerServiceType = "1";

    StubState(JsonObject data) {
        this.data = data;
        JsonObject config = data.has("config") ? data.getAsJsonObject("config") : new JsonObject();
        chatRoomOpenStatus = config.has("chatRoomOpenStatus") ? config.get("chatRoomOpenStatus").getAsString() : "1";
        dragonStatus = config.has("dragonStatus") ? config.get("dragonStatus").getAsString() : "1";
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account acc = register(a.get("account").getAsString(), a.get("password").getAsString(), false);
            acc.balance = a.get("balance").getAsDouble();
            if (a.has("nickname")) acc.nickname = a.get("nickname").getAsString();
            if (a.has("level")) acc.level = a.get("level").getAsInt();
        }
        for (JsonElement e : data.getAsJsonArray("lotteries")) {
            Lottery l = GSON.fromJson(e, Lottery.class);
            lotteries.put(String.valueOf(l.lotteryId), l);
        }
    }

    static StubState load(Path file) throws Exception {
        try (Reader r = file != null && Files.exists(file) ? Files.newBufferedReader(file, StandardCharsets.UTF_8)
                : new InputStreamReader(StubState.class.getResourceAsStream("stub-data.json"), StandardCharsets.UTF_8)) {
            return new StubState(new JsonParser().parse(r).getAsJsonObject());
        }
    }

    long now() {
        return System.currentTimeMillis() + offsetMillis;
    }

    JsonArray array(String name) {
        return data.has(name) ? data.getAsJsonArray(name) : new JsonArray();
    }

    // ---- accounts -------------------------------------------------------------------------

    static final class Account {
        int userId;
        String account, password, payPassword, nickname;
        double balance;
        int level = 1;
        int authority = 1; // chat rights: bits 1 share, 2 admin, 4 service, 8 VIP, 16 premium
        boolean guest;
        String openid;
        String headImg = "";
        String createdTime;
        BankCard bank;
        final Map<String, Double> platformMoney = new HashMap<>();
        final List<JsonObject> ledger = new ArrayList<>();
        final List<JsonObject> withdrawals = new ArrayList<>();
        final List<JsonObject> deposits = new ArrayList<>();
        final List<JsonObject> transfers = new ArrayList<>();
        final List<JsonObject> messages = new ArrayList<>();
        /** Profile fields the user filled in: realName, phone, qq, email, wechat. */
        final Map<String, String> info = new HashMap<>();
    }

    static final class BankCard {
        String bankAccount, bankAddress, payee, receivingBank;
        int bankId;
    }

    synchronized Account register(String account, String password, boolean guest) {
        Account a = new Account();
        a.userId = accounts.size() + 1;
        a.account = account;
        a.password = password;
        a.nickname = account;
        a.guest = guest;
        a.openid = "op" + a.userId + "-" + Integer.toHexString(account.hashCode());
        a.createdTime = format(now(), "yyyy-MM-dd HH:mm:ss");
        if (guest) a.balance = 2000;
        accounts.put(account, a);
        return a;
    }

    synchronized String newSession(Account a) {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, a);
        return id;
    }

    Account byOpenid(String openid) {
        for (Account a : accounts.values()) if (a.openid.equals(openid)) return a;
        return null;
    }

    /** Money changes go through here, so the ledger lists every one of them. */
    synchronized void change(Account a, double amount, int type, String orderId, String remark) {
        double before = a.balance;
        a.balance = round(a.balance + amount);
        JsonObject e = new JsonObject();
        e.addProperty("id", ids.incrementAndGet());
        e.addProperty("userId", a.userId);
        e.addProperty("account", a.account);
        e.addProperty("type", type);
        e.addProperty("orderId", orderId);
        e.addProperty("remark", remark);
        e.addProperty("variableAmount", round(amount));
        e.addProperty("beforeAmount", before);
        e.addProperty("afterAmount", a.balance);
        e.addProperty("changedTimestamp", now());
        e.addProperty("changedTime", format(now(), "yyyy-MM-dd HH:mm:ss"));
        e.addProperty("operator", "system");
        a.ledger.add(0, e);
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String format(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return f.format(new Date(millis));
    }

    // ---- lotteries and draws --------------------------------------------------------------

    static final class Lottery {
        int lotteryId;
        String name, type, lotteryClassName, url;
        int period, closeBefore, balls, min, max;
        boolean hot;

        long drawTime(long k) {
            return (k + 1) * period * 1000L;
        }

        /** Index of the issue being sold at the given time (its draw is the next one). */
        long currentIndex(long now) {
            return now / (period * 1000L);
        }

        /** Issue number: the draw's date and its index, all digits (the hall counts down only such issues). */
        String issue(long k) {
            return format(drawTime(k), "yyyyMMdd") + k;
        }

        long indexOf(String issue) {
            try {
                return issue == null || issue.length() <= 8 ? -1 : Long.parseLong(issue.substring(8));
            } catch (NumberFormatException e) {
                return -1;
            }
        }

        /** The draw of issue k: fixed by the lottery and the issue, so every caller sees the same numbers. */
        List<Integer> numbers(long k) {
            Random r = new Random(lotteryId * 1_000_003L + k);
            List<Integer> pool = new ArrayList<>();
            for (int i = min; i <= max; i++) pool.add(i);
            boolean distinct = "pk10".equals(type) || "lhc".equals(type);
            List<Integer> out = new ArrayList<>();
            for (int i = 0; i < balls; i++) {
                out.add(distinct ? pool.remove(r.nextInt(pool.size())) : min + r.nextInt(max - min + 1));
            }
            return out;
        }

        String numbersText(long k) {
            StringBuilder b = new StringBuilder();
            for (int n : numbers(k)) {
                if (b.length() > 0) b.append(',');
                b.append(max >= 10 && n < 10 ? "0" + n : String.valueOf(n));
            }
            return b.toString();
        }

        JsonObject model(long now, String base) {
            long k = currentIndex(now);
            JsonObject o = new JsonObject();
            o.addProperty("lotteryId", lotteryId);
            o.addProperty("name", name);
            o.addProperty("type", type);
            o.addProperty("lotteryClassName", lotteryClassName);
            o.addProperty("icon", base + "/static/lot" + lotteryId + ".png");
            o.addProperty("currentIssue", issue(k));
            o.addProperty("deadline", drawTime(k) - closeBefore * 1000L);
            o.addProperty("lastIssue", issue(k - 1));
            o.addProperty("lastLuckyNumbers", numbersText(k - 1));
            o.addProperty("url", url);
            o.addProperty("indexDesc", lotteryClassName);
            return o;
        }
    }

    Lottery lottery(Object id) {
        return id == null ? null : lotteries.get(String.valueOf(id).replaceAll("\\.0$", ""));
    }

    // ---- orders ---------------------------------------------------------------------------

    static final class Order {
        long oid;
        String orderId, issue, numbers, playName, groupName, betTime;
        int lotteryId, playId, count, status = 1;
        double unitFee, totalFee, winFee, rebate, prize;
        Account owner;
        long created;
    }

    /** Settles every order whose draw is past: wins pay into the balance. */
    synchronized void settle() {
        long now = now();
        for (Order o : orders) {
            Lottery l = lottery(o.lotteryId);
            long k = l == null ? -1 : l.indexOf(o.issue);
            if (o.status != 1 || l == null || k < 0 || l.drawTime(k) > now) continue;
            int hits = hits(l, k, o);
            o.winFee = round(hits * o.unitFee * o.prize);
            o.status = hits > 0 ? 2 : 3;
            if (o.winFee > 0) change(o.owner, o.winFee, 4, o.orderId, "派奖 " + l.name + " " + o.issue);
        }
    }

    /** Picks that match the draw: a number on the first ball, or 大/小/单/双 of the first ball. */
    static int hits(Lottery l, long k, Order o) {
        int first = l.numbers(k).get(0);
        int mid = (l.min + l.max) / 2;
        int hits = 0;
        for (String pick : o.numbers.split("[,|\\s]+")) {
            String p = pick.trim();
            if (p.isEmpty()) continue;
            if (p.matches("\\d+") && Integer.parseInt(p) == first) hits++;
            else if ("大".equals(p) && first > mid || "小".equals(p) && first <= mid
                    || "单".equals(p) && first % 2 == 1 || "双".equals(p) && first % 2 == 0) hits++;
        }
        return hits;
    }

    JsonObject orderModel(Order o) {
        JsonObject j = new JsonObject();
        Lottery l = lottery(o.lotteryId);
        j.addProperty("oid", o.oid);
        j.addProperty("orderId", o.orderId);
        j.addProperty("lotteryId", o.lotteryId);
        j.addProperty("lotteryName", l == null ? "" : l.name);
        j.addProperty("issue", o.issue);
        j.addProperty("playName", o.playName);
        j.addProperty("groupName", o.groupName);
        j.addProperty("content", o.numbers);
        j.addProperty("betTime", o.betTime);
        j.addProperty("totalFee", o.totalFee);
        j.addProperty("winFee", String.valueOf(o.winFee));
        j.addProperty("status", o.status);
        j.addProperty("subId", 1);
        return j;
    }

    // ---- red packets ----------------------------------------------------------------------

    static final class RedPacket {
        String rid, roomId, message, theme, type;
        double total;
        int number;
        Account sender;
        final List<Double> shares = new ArrayList<>();
        final Map<String, Double> taken = new LinkedHashMap<>();
        final Map<String, Long> takenAt = new HashMap<>();
    }

    /** Splits the total into number random shares of at least 0.01 that add up to the total. */
    static List<Double> split(double total, int number, Random r) {
        List<Double> shares = new ArrayList<>();
        long cents = Math.round(total * 100);
        for (int left = number; left > 1; left--) {
            long max = cents - (left - 1);
            long share = 1 + (long) (r.nextDouble() * Math.min(max - 1, 2 * cents / left));
            shares.add(share / 100.0);
            cents -= share;
        }
        shares.add(cents / 100.0);
        return shares;
    }
}
