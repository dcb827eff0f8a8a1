package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.o;

/** The chat service: its HTTP paths (access token, rooms, relations, red packets) and the WebSocket. */
final class ChatHub {
    private final StubServer s;
    private final StubState st;
    final Map<String, StubState.Account> tokens = new HashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private final Map<String, List<JsonObject>> privateRecords = new HashMap<>();
    private final Map<StubState.Account, Set<String>> follows = new HashMap<>();
    private final Map<StubState.Account, Map<String, String>> remarks = new HashMap<>();
    /** A user's further chat identities (e.g. a planner role given to it), and the identity it chose last. */
    private final Map<StubState.Account, List<StubState.Account>> identities = new HashMap<>();
    private final Map<StubState.Account, StubState.Account> activeIdentity = new HashMap<>();
    /** Per member: its unread private messages per chat, until it reads that chat's records. */
    private final Map<StubState.Account, Map<String, Integer>> unread = new HashMap<>();
    private final Random random = new Random();
    /** Uploaded files by the path they are served at (/files/{id}.png). */
    final Map<String, byte[]> files = new java.util.concurrent.ConcurrentHashMap<>();

    static final class Room {
        String roomId, name, notice;
        int type;
        final Set<String> shutup = new LinkedHashSet<>();
        /** Members kicked out of the room (room/stop with an openid); they can't enter it again until released. */
        final Set<String> blacklist = new LinkedHashSet<>();
        boolean stopped;
        final List<JsonObject> records = new ArrayList<>();
        final Map<StubState.Account, Integer> pushSwitch = new HashMap<>();
    }

    final class Conn extends WebSocketListener {
        final StubState.Account member;
        final Set<String> joined = new LinkedHashSet<>();
        WebSocket socket;

        Conn(StubState.Account member) {
            this.member = member;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            conns.add(this);
            send(this, "init", initMessage(member));
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            synchronized (st) {
                frame(this, new JsonParser().parse(text).getAsJsonObject());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            conns.remove(this);
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            conns.remove(this);
        }
    }

    ChatHub(StubServer s) {
        this.s = s;
        this.st = s.state;
        for (JsonElement e : st.array("chatRooms")) {
            JsonObject j = e.getAsJsonObject();
            Room r = new Room();
            r.roomId = j.get("roomId").getAsString();
            r.name = j.get("name").getAsString();
            r.type = j.get("type").getAsInt();
            r.notice = j.has("notice") ? j.get("notice").getAsString() : "";
            rooms.put(r.roomId, r);
        }
    }

    // ---- socket -----------------------------------------------------------------------------

    MockResponse upgrade(Req r) {
        StubState.Account member = tokens.get(r.lastSegment());
        if (member == null) return s.json(403, s.err(1311, "access token 无效"));
        return new MockResponse().withWebSocketUpgrade(new Conn(member));
    }

    private void send(Conn c, String event, JsonElement message) {
        JsonObject f = new JsonObject();
        f.addProperty("event", event);
        f.add("message", message);
        f.addProperty("timestamp", st.now());
        if (c.socket != null) c.socket.send(f.toString());
    }

    private void toRoom(Room room, Conn except, String event, JsonObject message) {
        for (Conn c : conns) if (c != except && c.joined.contains(room.roomId)) send(c, event, message);
    }

    private void toMember(StubState.Account a, String event, JsonObject message) {
        for (Conn c : conns) if (c.member == a) send(c, event, message);
    }

    /** A client frame: {"event":E, "msgId":..., "data":{...}} (or the same fields at the top). */
    private void frame(Conn c, JsonObject f) {
        String event = f.has("event") ? f.get("event").getAsString() : "";
        JsonObject data = f.has("data") && f.get("data").isJsonObject() ? f.getAsJsonObject("data") : f;
        String msgId = f.has("msgId") ? f.get("msgId").getAsString() : data.has("msgId") ? data.get("msgId").getAsString() : String.valueOf(st.ids.incrementAndGet());
        Room room = rooms.get(first(data, f, "chatRoomId", "roomId", "chatId"));
        switch (event) {
            case "hold":
                JsonObject hold = new JsonObject();
                hold.addProperty("event", "hold");
                hold.addProperty("message", 0);
                hold.addProperty("timestamp", st.now());
                c.socket.send(hold.toString());
                break;
            case "joinRoom":
            case "initRoom":
            case "enterRoom":
                if (room == null || room.blacklist.contains(c.member.openid)) {
                    send(c, "exceptionNotify", o("msg", room == null ? "房间不存在" : "您已被踢出该房间"));
                    break;
                }
                c.joined.add(room.roomId);
                JsonArray record = new JsonArray();
                for (int i = Math.max(0, room.records.size() - 20); i < room.records.size(); i++) record.add(room.records.get(i));
                send(c, "initRoom", o("chatRoomId", room.roomId, "roomAuthority", c.member.guest ? 0 : (c.member.authority & 2) != 0 ? 1 | 4 | 16 : 0,
                        "notice", o("id", 1, "title", room.name, "content", room.notice, "roomId", room.roomId, "openStatus", 1).toString(),
                        "pushSwitch", room.pushSwitch.getOrDefault(c.member, 1), "isShutup", room.shutup.contains(c.member.openid),
                        "record", record, "roomEnableChat", !room.stopped));
                toRoom(room, c, "joinRoomNotify", o("chatRoomId", room.roomId, "member", role(c.member)));
                break;
            case "leaveRoom":
                if (room != null && c.joined.remove(room.roomId)) {
                    send(c, "leaveRoom", o("chatRoomId", room.roomId));
                    toRoom(room, c, "leaveRoomNotify", o("chatRoomId", room.roomId, "member", role(c.member)));
                }
                break;
            case "privateChat":
            case "privateServiceChat":
                privateChat(c, event, msgId, data);
                break;
            case "deleteMessage":
                if (room == null) break;
                if (c.member.guest || (c.member.authority & 2) == 0) {
                    send(c, "exceptionNotify", o("chatRoomId", room.roomId, "msg", "没有删除消息的权限"));
                    break;
                }
                // messageIds: the room messages' ids, comma separated
                List<String> ids = java.util.Arrays.asList(String.valueOf(first(data, f, "messageIds", "deleteMsgId", "messageId")).split(","));
                for (JsonObject m : new ArrayList<>(room.records)) {
                    if (!ids.contains(m.has("messageId") ? m.get("messageId").getAsString() : "") && !ids.contains(m.has("msgId") ? m.get("msgId").getAsString() : "")) continue;
                    room.records.remove(m);
                    toRoom(room, null, "deleteMessage", o("chatRoomId", room.roomId, "msgId", m.get("msgId"), "messageId", m.get("messageId")));
                }
                break;
            case "transferMessage":
                transfer(c, msgId, data);
                break;
            default:
                // a room chat message: receipt to the sender, the message to the room's other sockets
                if (room == null) {
                    send(c, "exceptionNotify", o("msg", "未知的请求: " + event));
                    break;
                }
                boolean refused = room.stopped || room.shutup.contains(c.member.openid) || !c.joined.contains(room.roomId);
                send(c, "chatReceipt", o("chatRoomId", room.roomId, "msgId", msgId, "success", !refused,
                        "msg", refused ? (room.stopped ? "房间已禁言" : room.shutup.contains(c.member.openid) ? "您已被禁言" : "请先进入房间") : ""));
                if (refused) break;
                toRoom(room, c, "dialogue", record(room, c, msgId, data));
        }
    }

    private void privateChat(Conn c, String event, String msgId, JsonObject data) {
        boolean service = "privateServiceChat".equals(event);
        String receiverId = data.has("receiver") ? data.get("receiver").getAsString() : "";
        StubState.Account receiver = st.byOpenid(receiverId);
        String receipt = service ? "serviceChatReceipt" : "chatReceipt";
        if (!service && receiver == null) {
            send(c, receipt, o("msgId", msgId, "success", false, "msg", "对方不存在"));
            return;
        }
        JsonObject m = data.deepCopy();
        // a service member (authority bit 4) answering: the chat is the member's with the desk
        boolean desk = service && receiver != null && (c.member.authority & 4) != 0;
        String chatId = chatId(desk ? receiver.openid : c.member.openid, service ? "service" : receiver.openid);
        m.addProperty("chatId", chatId);
        m.addProperty("sender", c.member.openid);
        m.addProperty("timestamp", st.now());
        JsonObject att = m.has("attachment") && m.get("attachment").isJsonObject() ? m.getAsJsonObject("attachment") : new JsonObject();
        if (!att.has("type")) att.addProperty("type", m.has("type") ? m.get("type").getAsInt() : 1);
        att.add("sender", role(c.member));
        if (receiver != null) att.add("receiver", role(receiver));
        m.add("attachment", att);
        privateRecords.computeIfAbsent(chatId, k -> new ArrayList<>()).add(m);
        send(c, receipt, o("msgId", msgId, "success", true, "chatId", chatId, "msg", ""));
        Conn agent = null;
        for (Conn o : conns) if (receiver == null && o.member != c.member && (o.member.authority & 4) != 0) agent = o;
        if (receiver != null) {
            unread.computeIfAbsent(receiver, k -> new HashMap<>()).merge(chatId, 1, Integer::sum);
            toMember(receiver, event, m);
        } else if (agent != null) {
            send(agent, event, m);
        } else {
            // no service member online: the service desk answers with what it received
            JsonObject reply = o("bussType", m.has("bussType") ? m.get("bussType") : 2, "chatId", chatId, "sender", "service", "receiver", c.member.openid,
                    "type", 1, "content", "客服已收到您的消息：" + (m.has("content") ? m.get("content").getAsString() : ""), "timestamp", st.now(),
                    "attachment", o("type", 1, "sender", o("openid", "service", "nickname", "在线客服", "type", 3)));
            privateRecords.get(chatId).add(reply);
            toMember(c.member, "privateServiceChat", reply);
        }
    }

    /**
     * A message forwarded from a room: transferType 1 to the room targetId (relayed to all its members under the
     * event of the message's kind), 2 to the member targetId (the receipt gives the chat, the sender then sends
     * the private message itself).
     */
    /** A message that c says in the room: kept in the room's records with its ids, time and sender. */
    private JsonObject record(Room room, Conn c, String msgId, JsonObject data) {
        JsonObject m = data.deepCopy();
        m.addProperty("chatRoomId", room.roomId);
        m.addProperty("msgId", msgId);
        m.addProperty("messageId", st.ids.incrementAndGet());
        m.addProperty("timestamp", st.now());
        m.add("sender", role(c.member));
        room.records.add(m);
        return m;
    }

    private void transfer(Conn c, String msgId, JsonObject data) {
        int type = data.has("transferType") ? data.get("transferType").getAsInt() : 1;
        String target = data.has("targetId") ? data.get("targetId").getAsString() : "";
        if (type == 2) {
            StubState.Account receiver = st.byOpenid(target);
            send(c, "transferReceipt", receiver == null ? o("msgId", msgId, "success", false, "msg", "对方不存在")
                    : o("msgId", msgId, "success", true, "chatId", chatId(c.member.openid, receiver.openid), "receiver", receiver.openid));
            return;
        }
        Room room = rooms.get(target);
        boolean refused = room == null || room.stopped || room.shutup.contains(c.member.openid);
        send(c, "transferReceipt", o("msgId", msgId, "success", !refused, "chatRoomId", target,
                "msg", room == null ? "房间不存在" : refused ? "您不能在该房间发言" : ""));
        if (refused) return;
        JsonObject m = record(room, c, msgId, data);
        int kind = m.has("attachment") && m.get("attachment").isJsonObject() && m.getAsJsonObject("attachment").has("type")
                ? m.getAsJsonObject("attachment").get("type").getAsInt() : 1;
        toRoom(room, null, kind == 4 ? "shareOrder" : kind == 10 ? "precisePlan" : kind == 5 ? "todayScore" : "dialogue", m);
    }

    /** The user whose identity a is (a itself, or the user that was given identity a). */
    private StubState.Account owner(StubState.Account a) {
        for (Map.Entry<StubState.Account, List<StubState.Account>> e : identities.entrySet()) if (e.getValue().contains(a)) return e.getKey();
        return a;
    }

    private static String chatId(String a, String b) {
        return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
    }

    private static String first(JsonObject a, JsonObject b, String... names) {
        for (String n : names) {
            if (a.has(n) && a.get(n).isJsonPrimitive()) return a.get(n).getAsString();
            if (b.has(n) && b.get(n).isJsonPrimitive()) return b.get(n).getAsString();
        }
        return null;
    }

    JsonObject role(StubState.Account a) {
        return o("openid", a.openid, "nickname", a.nickname, "identity", a.guest ? "游客" : "会员", "type", a.guest ? 0 : 1, "level", a.level,
                "headImg", a.headImg, "authority", a.guest ? 0 : a.authority, "markName", null, "userId", a.userId, "appid", "app", "pushSwitch", 1);
    }

    private JsonObject initMessage(StubState.Account a) {
        JsonArray chatRooms = new JsonArray();
        for (Room r : rooms.values()) chatRooms.add(room(r, a));
        JsonArray friends = new JsonArray();
        for (StubState.Account other : st.accounts.values()) if (other != a && !other.guest) friends.add(role(other));
        JsonArray follows = new JsonArray();
        for (String f : this.follows.getOrDefault(a, new LinkedHashSet<>())) follows.add(f);
        JsonArray notRead = new JsonArray();
        for (Map.Entry<String, Integer> e : unread.getOrDefault(a, new HashMap<>()).entrySet()) notRead.add(o("chatId", e.getKey(), "count", e.getValue()));
        // the planners: the planner identities given to the other users
        JsonArray planners = new JsonArray();
        for (Map.Entry<StubState.Account, List<StubState.Account>> e : identities.entrySet()) if (e.getKey() != owner(a)) for (StubState.Account p : e.getValue()) planners.add(role(p));
        return o("member", role(a), "chatRooms", chatRooms, "follows", follows, "friends", friends, "notReadSummaryList", notRead,
                "unreadList", new JsonArray(), "planners", planners, "unreadRoomIds", new JsonArray());
    }

    private JsonObject room(Room r, StubState.Account a) {
        int online = 0;
        for (Conn c : conns) if (c.joined.contains(r.roomId)) online++;
        return o("roomId", r.roomId, "name", r.name, "type", r.type, "appid", "app", "cover", s.url() + "/static/room.png", "flag", "",
                "index", r.type, "onlineNumber", online, "enableChat", !r.stopped, "pushSwitch", r.pushSwitch.getOrDefault(a, 1));
    }

    // ---- HTTP -------------------------------------------------------------------------------

    private StubState.Account member(Req r) {
        StubState.Account a = tokens.get(r.lastSegment());
        return a != null ? a : r.account;
    }

    void register() {
        s.route("/chat_room/access_token.do", r -> {
            StubState.Account a = r.str("openid") != null ? st.byOpenid(r.str("openid")) : activeIdentity.getOrDefault(r.account, r.account);
            if (a == null) return fail(1311, "请先登录");
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(a.userId);
            tokens.put(token, a);
            return token;
        });
        s.route("/chat_room/getnewaccess.do", r -> {
            StubState.Account a = tokens.get(r.str("accessToken", ""));
            if (a == null) return fail(1312, "access token 无效");
            // with an openid: a switch to that identity of the same user
            StubState.Account user = owner(a), to = r.str("openid") == null ? a : st.byOpenid(r.str("openid"));
            if (to == null || (to != user && !identities.getOrDefault(user, new ArrayList<>()).contains(to))) return fail(1, "没有该身份");
            activeIdentity.put(user, to);
            a = to;
            tokens.remove(r.str("accessToken"));
            String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Integer.toHexString(a.userId);
            tokens.put(token, a);
            return token;
        });
        s.route("/room/list/*", r -> {
            StubState.Account a = member(r);
            if (a == null) return fail(1312, "access token 无效");
            JsonArray out = new JsonArray();
            for (Room room : rooms.values()) out.add(room(room, a));
            return out;
        });
        s.route("/room/records/*", r -> {
            Room room = rooms.get(r.str("roomId", ""));
            if (room == null) return fail(1, "房间不存在");
            long before = (long) r.num("offset", 0);
            int count = Math.max(1, r.integer("count", 20));
            JsonArray out = new JsonArray();
            for (int i = room.records.size() - 1; i >= 0 && out.size() < count; i--) {
                JsonObject m = room.records.get(i);
                if (before <= 0 || m.get("timestamp").getAsLong() < before) out.add(m);
            }
            return out;
        });
        s.route("/room/online/*", r -> {
            Room room = rooms.get(r.str("roomId", ""));
            if (room == null) return fail(1, "房间不存在");
            List<StubState.Account> online = new ArrayList<>();
            for (Conn c : conns) if (c.joined.contains(room.roomId) && !online.contains(c.member)) online.add(c.member);
            JsonArray list = new JsonArray();
            int offset = r.integer("offset", 0), count = Math.max(1, r.integer("count", 20));
            for (int i = offset; i < online.size() && i < offset + count; i++) list.add(role(online.get(i)));
            return o("number", online.size(), "onlines", list);
        });
        s.route("/room/identity/*", r -> {
            StubState.Account a = member(r);
            JsonArray out = new JsonArray();
            if (a == null) return out;
            out.add(role(owner(a)));
            for (StubState.Account i : identities.getOrDefault(owner(a), new ArrayList<>())) out.add(role(i));
            return out;
        });
        s.route("/relation/manager/*", r -> new JsonArray());
        s.route("/room/appPushSwitch/*", r -> {
            Room room = rooms.get(r.str("roomId", ""));
            StubState.Account a = member(r);
            if (room == null || a == null) return fail(1, "房间不存在");
            room.pushSwitch.put(a, r.integer("switchStatus", 1));
            return room.roomId;
        });
        s.route("/chat_room/update_member_push.do", r -> {
            StubState.Account a = st.byOpenid(r.str("openid", ""));
            if (a == null) return fail(1, "成员不存在");
            for (Room room : rooms.values()) room.pushSwitch.put(a, r.integer("pushSwitch", 1));
            return String.valueOf(r.integer("pushSwitch", 1));
        });
        s.route("/chat_room/update_nickname.do", r -> {
            StubState.Account a = st.byOpenid(r.str("openid", ""));
            if (a == null) return fail(1, "成员不存在");
            if (r.str("nickname", "").trim().isEmpty()) return fail(1, "昵称不能为空");
            a.nickname = r.str("nickname").trim();
            return null;
        });
        for (String action : new String[]{"shutup", "release_shutup", "stop", "release_stop"}) {
            s.route("/room/" + action + "/*", r -> roomControl(r, action));
        }
        s.route("/relation/detail/*", r -> {
            StubState.Account who = st.byOpenid(r.str("openid", ""));
            if (who == null) return fail(1, "成员不存在");
            StubState.Account me = member(r);
            Room room = rooms.get(r.str("roomId", ""));
            int fans = 0;
            for (Set<String> f : follows.values()) if (f.contains(who.openid)) fans++;
            JsonObject role = role(who);
            if (me != null && remarks.containsKey(me)) role.addProperty("markName", remarks.get(me).get(who.openid));
            return o("member", role, "fansNumber", fans, "followNumber", follows.getOrDefault(who, new LinkedHashSet<>()).size(),
                    "attention", me != null && follows.getOrDefault(me, new LinkedHashSet<>()).contains(who.openid),
                    "shutup", room != null && room.shutup.contains(who.openid), "stop", room != null && room.blacklist.contains(who.openid));
        });
        s.route("/relation/follow/*", r -> {
            StubState.Account me = member(r);
            if (me == null || st.byOpenid(r.str("openid", "")) == null) return fail(1, "成员不存在");
            Set<String> mine = follows.computeIfAbsent(me, k -> new LinkedHashSet<>());
            if (!mine.add(r.str("openid"))) mine.remove(r.str("openid"));
            return o("attention", mine.contains(r.str("openid")));
        });
        s.route("/relation/delete/*", r -> {
            StubState.Account me = member(r);
            if (me == null) return fail(1312, "access token 无效");
            follows.getOrDefault(me, new LinkedHashSet<>()).remove(r.str("friendOpenid"));
            StubState.Account other = st.byOpenid(r.str("friendOpenid", ""));
            if (other != null) toMember(other, "friendDeletedNotify", o("openid", me.openid, "msg", me.nickname + " 已将你删除"));
            return null;
        });
        s.route("/relation/remarkFriend/*", r -> {
            StubState.Account me = member(r);
            if (me == null) return fail(1312, "access token 无效");
            remarks.computeIfAbsent(me, k -> new HashMap<>()).put(r.str("friendOpenid", ""), r.str("markName", ""));
            return o("friendOpenid", r.str("friendOpenid"), "markName", r.str("markName"));
        });
        s.route("/record/history/delete/*", r -> {
            privateRecords.remove(r.str("chatId", ""));
            return o("chatId", r.str("chatId"));
        });
        s.route("/record/history/dialogue_list/*", r -> {
            StubState.Account me = member(r);
            if (me == null) return fail(1312, "access token 无效");
            JsonArray out = new JsonArray();
            for (Map.Entry<String, List<JsonObject>> e : privateRecords.entrySet()) {
                if (!e.getKey().contains(me.openid) || e.getValue().isEmpty()) continue;
                JsonObject last = e.getValue().get(e.getValue().size() - 1);
                out.add(o("chatId", e.getKey(), "sender", last.get("sender"), "receiver", last.get("receiver"), "content", last.get("content"),
                        "timestamp", last.get("timestamp"), "count", e.getValue().size(), "type", last.get("type"), "bussType", last.get("bussType"),
                        "attachment", last.get("attachment")));
            }
            return page(out, r);
        });
        s.route("/record/history/private_dialogues/*", r -> {
            StubState.Account me = member(r);
            if (me != null && unread.containsKey(me)) unread.get(me).remove(r.str("chatId", ""));
            return page(records(r.str("chatId", "")), r);
        });
        s.route("/record/history/service_unread_record/*", r -> {
            StubState.Account me = member(r);
            return me == null ? fail(1312, "access token 无效") : records(chatId(me.openid, "service"));
        });
        s.route("/customer_service/select/*", r -> {
            JsonArray scenes = new JsonArray();
            scenes.add(o("id", 1, "name", "充值问题", "flag", "recharge", "appid", "app"));
            scenes.add(o("id", 2, "name", "提款问题", "flag", "withdraw", "appid", "app"));
            return o("slogan", "7x24小时在线", "greeting", "您好，请选择您要咨询的问题", "scenes", scenes);
        });
        s.route("/customer_service/init/*", r -> {
            StubState.Account me = member(r);
            if (me == null) return fail(1312, "access token 无效");
            return o("chatId", chatId(me.openid, "service"), "sender", me.openid, "receiver", "service");
        });
        s.route("/*/*/*", r -> {
            // role lists such as /relation/friends/{token}: the members the caller can reach
            StubState.Account me = member(r);
            JsonArray out = new JsonArray();
            for (StubState.Account a : st.accounts.values()) {
                boolean follow = me != null && follows.getOrDefault(me, new LinkedHashSet<>()).contains(a.openid);
                if (a != me && (!r.path.contains("follow") || follow)) out.add(role(a));
            }
            return page(out, r);
        });

        // ---- red packets, shared orders, scores --------------------------------------------------
        s.route("/chat_room/red_packet.do", r -> {
            StubState.Account sender = st.byOpenid(r.str("openid", ""));
            if (sender == null) sender = r.account;
            if (sender == null) return fail(301, "请先登录");
            double total = r.num("total", 0);
            int number = r.integer("number", 0);
            if (total <= 0 || number <= 0 || total * 100 < number) return fail(1, "红包金额或个数不正确");
            if (total > sender.balance) return fail(1, "余额不足");
            StubState.RedPacket p = new StubState.RedPacket();
            p.rid = "R" + st.ids.incrementAndGet();
            p.roomId = r.str("roomId");
            p.total = total;
            p.number = number;
            p.message = r.str("message", "恭喜发财，大吉大利");
            p.theme = r.str("theme", "");
            p.type = r.str("type", "common");
            p.sender = sender;
            p.shares.addAll(StubState.split(total, number, random));
            st.redPackets.put(p.rid, p);
            st.change(sender, -total, 7, p.rid, "发红包");
            Room room = rooms.get(p.roomId == null ? "" : p.roomId);
            JsonObject msg = o("chatRoomId", p.roomId, "rid", p.rid, "msgId", p.rid, "messageId", st.ids.incrementAndGet(), "message", p.message, "theme", p.theme, "total", total,
                    "number", number, "type", p.type, "sender", role(sender), "timestamp", st.now(),
                    "attachment", o("type", 11, "sender", role(sender), "redPacket", o("rid", p.rid, "message", p.message, "theme", p.theme, "number", number, "total", total)));
            if (room != null) {
                room.records.add(msg);
                toRoom(room, null, "flaunt".equals(p.type) ? "flauntRedPacket" : "special".equals(p.type) ? "speciallyRedPacket" : "commonRedPacket", msg);
            }
            return o("rid", p.rid);
        });
        s.route("/chat_room/receive_red_packet.do", r -> {
            StubState.RedPacket p = st.redPackets.get(r.str("rid", ""));
            StubState.Account a = st.byOpenid(r.str("openid", ""));
            if (a == null) a = r.account;
            if (p == null) return fail(1, "红包不存在");
            if (a == null) return fail(301, "请先登录");
            if (p.taken.containsKey(a.openid)) return result(p, a, "received");
            if (p.taken.size() >= p.shares.size()) return result(p, a, "finished");
            double share = p.shares.get(p.taken.size());
            p.taken.put(a.openid, share);
            p.takenAt.put(a.openid, st.now());
            st.change(a, share, 8, p.rid, "抢红包");
            Room room = rooms.get(p.roomId == null ? "" : p.roomId);
            JsonArray list = new JsonArray();
            list.add(o("rid", p.rid, "senderNickname", p.sender.nickname, "receiverNickname", a.nickname));
            if (room != null) toRoom(room, null, "getRedPacketNotify", o("chatRoomId", room.roomId, "redPacketList", list));
            else toMember(p.sender, "getRedPacketNotify", o("redPacketList", list));
            return result(p, a, "success");
        });
        s.route("/chat_room/query_red_packet_received_status.do", r -> {
            StubState.RedPacket p = st.redPackets.get(r.str("rid", ""));
            if (p == null) return fail(1, "红包不存在");
            StubState.Account a = r.account;
            return result(p, a, a != null && p.taken.containsKey(a.openid) ? "received" : p.taken.size() >= p.shares.size() ? "finished" : "unreceived");
        });
        s.route("/chat_room/get_red_packet_detail.do", r -> {
            StubState.RedPacket p = st.redPackets.get(r.str("rid", ""));
            if (p == null) return fail(1, "红包不存在");
            JsonArray list = new JsonArray();
            double got = 0, best = -1;
            for (double v : p.taken.values()) best = Math.max(best, v);
            for (Map.Entry<String, Double> e : p.taken.entrySet()) {
                StubState.Account a = st.byOpenid(e.getKey());
                got += e.getValue();
                list.add(o("nickname", a.nickname, "headImg", a.headImg, "luckyMoney", e.getValue(), "luckyStar", p.taken.size() == p.shares.size() && e.getValue() == best,
                        "receivedTime", StubState.format(p.takenAt.get(e.getKey()), "HH:mm:ss")));
            }
            boolean done = p.taken.size() >= p.shares.size();
            return o("message", p.message, "theme", p.theme, "total", p.total, "senderNickname", p.sender.nickname, "senderHeadImg", p.sender.headImg,
                    "status", done ? "finished" : "receiving", "tips", done ? "红包已抢完" : "",
                    "receivedDetail", "已领取" + p.taken.size() + "/" + p.number + "个，共" + StubState.round(got) + "/" + p.total + "元", "receivedList", list);
        });
        s.route("/chat_room/share_order.do", r -> {
            StubState.Account a = st.byOpenid(r.str("openid", ""));
            Room room = rooms.get(r.str("roomId", ""));
            if (a == null || room == null) return fail(1, "房间或成员不存在");
            StubState.Order order = null;
            for (StubState.Order o : st.orders) if (o.owner == a && (o.orderId.equals(r.str("orderId")) || String.valueOf(o.oid).equals(r.str("orderId")))) order = o;
            if (order == null) return fail(1, "注单不存在");
            StubState.Lottery l = st.lottery(order.lotteryId);
            JsonObject om = o("lotteryId", order.lotteryId, "lotteryName", l.name, "issue", order.issue, "content", order.numbers, "unitFee", (int) Math.round(order.unitFee * 100),
                    "totalFee", order.totalFee, "playId", order.playId, "playName", order.playName, "oid", order.oid, "rebate", order.rebate, "count", order.count,
                    "lotteryClassName", l.lotteryClassName, "roomId", room.roomId, "type", r.integer("type", 1), "orderId", order.orderId, "subId", r.integer("subId", 1));
            JsonObject msg = o("chatRoomId", room.roomId, "msgId", "S" + st.ids.incrementAndGet(), "messageId", st.ids.incrementAndGet(), "sender", role(a), "timestamp", st.now(),
                    "attachment", o("type", 4, "sender", role(a), "order", om));
            room.records.add(msg);
            toRoom(room, null, "shareOrder", msg);
            return null;
        });
        s.route("/chat_room/today_score.do", r -> {
            StubState.Account a = st.byOpenid(r.str("openid", ""));
            Room room = rooms.get(r.str("roomId", ""));
            if (a == null || room == null) return fail(1, "房间或成员不存在");
            long begin = (long) r.num("begin", 0), end = (long) r.num("end", Long.MAX_VALUE);
            double bet = 0, win = 0;
            for (StubState.Order o : st.orders) {
                if (o.owner != a || o.status == 4 || o.created < begin || o.created > end) continue;
                bet += o.totalFee;
                win += o.winFee;
            }
            JsonObject score = o("betFee", StubState.round(bet), "winFee", StubState.round(win), "profit", StubState.round(win - bet), "type", r.str("type", ""));
            JsonObject msg = o("chatRoomId", room.roomId, "msgId", "T" + st.ids.incrementAndGet(), "messageId", st.ids.incrementAndGet(), "sender", role(a), "timestamp", st.now(),
                    "attachment", o("type", 5, "sender", role(a), "record", score));
            room.records.add(msg);
            toRoom(room, null, "todayScore", msg);
            return score;
        });
        s.route("/chat_room/win_fee.do", r -> {
            Map<StubState.Account, Double> wins = new LinkedHashMap<>();
            for (StubState.Order o : st.orders) if (o.winFee > 0) wins.merge(o.owner, o.winFee, Double::sum);
            JsonArray out = new JsonArray();
            wins.entrySet().stream().sorted((x, y) -> Double.compare(y.getValue(), x.getValue())).limit(20).forEach(e ->
                    out.add(o("nickname", e.getKey().nickname, "headImg", e.getKey().headImg, "winFee", StubState.round(e.getValue()), "userId", e.getKey().userId)));
            return out;
        });

        // ---- uploads (the app's fileUrl): the multipart's file is kept and served at its address --------
        java.util.function.Function<Req, Object> upload = r -> {
            byte[] body = r.raw.getBody().readByteArray();
            String text = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
            int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
            int end = text.indexOf("\r\n--" + String.valueOf(r.raw.getHeader("Content-Type")).replaceAll(".*boundary=", ""), start);
            byte[] file = java.util.Arrays.copyOfRange(body, start, Math.max(start, end));
            java.awt.image.BufferedImage img;
            try {
                img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file));
            } catch (java.io.IOException e) {
                img = null;
            }
            if (img == null && r.path.equals("/upload/image")) return fail(1, "图片格式不正确");
            String path = "/files/" + st.ids.incrementAndGet() + ".png";
            files.put(path, file);
            int width = img == null ? 0 : img.getWidth(), height = img == null ? 0 : img.getHeight();
            return s.json(200, o("code", 0, "msg", "", "system_time", st.now(), "data", o("bigUrl", s.url() + path, "smallUrl", s.url() + path,
                    "bigWidth", width, "bigHeight", height, "smallWidth", width, "smallHeight", height, "size", file.length)));
        };
        s.route("/upload/image", upload);
        s.route("/upload/image_bin.do", upload);
        s.route("/upload/voice", upload);
        s.route("/upload/file", upload);
    }

    private Object roomControl(Req r, String action) {
        Room room = rooms.get(r.str("roomId", ""));
        StubState.Account me = member(r);
        if (room == null) return fail(1, "房间不存在");
        if (me == null || me.guest || (me.authority & 2) == 0) return fail(1, "没有权限");
        String openid = r.str("openid", "");
        StubState.Account target = st.byOpenid(openid);
        switch (action) {
            case "shutup":
                room.shutup.add(openid);
                if (target != null) toMember(target, "memberShutup", o("chatRoomId", room.roomId, "openid", openid, "msg", "您已被禁言"));
                break;
            case "release_shutup":
                room.shutup.remove(openid);
                if (target != null) toMember(target, "memberReleaseShutup", o("chatRoomId", room.roomId, "openid", openid, "msg", "您已被解除禁言"));
                break;
            case "stop":
                if (target != null) {
                    // a member: kicked out of the room and kept out
                    room.blacklist.add(openid);
                    toMember(target, "removeFromRoomNotify", o("chatRoomId", room.roomId, "openid", openid, "msg", "您已被踢出" + room.name));
                    for (Conn c : conns) if (c.member == target && c.joined.remove(room.roomId)) toRoom(room, c, "leaveRoomNotify", o("chatRoomId", room.roomId, "member", role(target)));
                    break;
                }
                room.stopped = true;
                toRoom(room, null, "roomShutup", o("chatRoomId", room.roomId, "msg", "房间已全员禁言"));
                break;
            default:
                if (target != null) {
                    room.blacklist.remove(openid);
                    toMember(target, "releaseFromRoomNotify", o("chatRoomId", room.roomId, "openid", openid, "msg", "您可以再次进入" + room.name));
                    break;
                }
                room.stopped = false;
                toRoom(room, null, "roomReleaseShutup", o("chatRoomId", room.roomId, "msg", "房间已解除禁言"));
        }
        return null;
    }

    private JsonObject result(StubState.RedPacket p, StubState.Account a, String status) {
        Double mine = a == null ? null : p.taken.get(a.openid);
        return o("luckyMoney", mine == null ? 0.0 : mine, "status", status, "type", p.type, "finished", p.taken.size() >= p.shares.size(),
                "imgUrl", p.sender.headImg, "linkUri", "", "linkLabel", "");
    }

    private JsonArray records(String chatId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : privateRecords.getOrDefault(chatId, new ArrayList<>())) out.add(m);
        return out;
    }

    private JsonArray page(JsonArray all, Req r) {
        int offset = r.integer("offset", 0), count = Math.max(1, r.integer("count", 20));
        JsonArray out = new JsonArray();
        for (int i = offset; i < all.size() && i < offset + count; i++) out.add(all.get(i));
        return out;
    }
}
