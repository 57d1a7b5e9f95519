package com.brirelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Backend stand-in: the user module's endpoints (profiles, follows, messages, search, reports,
 * log-off) on the live state of users.json:
 * <ul>
 * <li>users[]: {member: {id, cellphone}, profile: {...}}; fansCount and followingCount are
 * counted from the follows, postCount, starPostCount and likeCount (likes on the user's works)
 * from the works, when a profile is answered;</li>
 * <li>follows[]: [fromProfileId, toProfileId, createdAt];</li>
 * <li>messages[]: {id, to, from, type, content, createdAt, viewed}; the type (MsgType 1..11)
 * gives the kind (respType): 1,2,4 likes and stars; 6 new fans; 3,5 comments; 7..11 notices.
 * Listing likes, fans or notices reads them; comments are read with view or readAll;</li>
 * <li>complaints[]: the reports received.</li>
 * </ul>
 * A profile edit changes each field it carries: nickname, avatar, birthday and bgImg when not
 * empty; gender and signature when sent.
 * Other modules' handlers can use {@link #profileFor} and {@link #search}.
 */
public final class UserEndpoints implements BackendServer.Module {

    public static final int PAGE_SIZE = 10;
    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private static final Map<BackendServer, Map<String, BackendServer.Handler>> SEARCHES = new WeakHashMap<>();

    @Override
    public void register(BackendServer server) {
        JsonObject db = server.seed("users");

        server.route("GET", "/v1/publics/profiles/{profileId}", r -> {
            synchronized (db) {
                return profileFor(server, r.param("profileId"), r.userId);
            }
        });
        server.route("GET", "/v1/cs/profiles/me", r -> {
            synchronized (db) {
                JsonObject info = new JsonObject();
                info.add("member", user(server, r.userId).get("member").deepCopy());
                info.add("profile", profileFor(server, r.userId, r.userId));
                return info;
            }
        });
        server.route("POST", "/v1/cs/profiles/{profileId}", r -> editProfile(server, r));
        server.route("GET", "/v1/publics/followings", r -> {
            synchronized (db) {
                String profileId = r.require("profileId", "profileId 不能为空");
                user(server, profileId);
                boolean fans = "1".equals(r.param("respType"));
                JsonArray list = new JsonArray();
                for (int i = db.getAsJsonArray("follows").size() - 1; i >= 0; i--) {
                    JsonArray pair = db.getAsJsonArray("follows").get(i).getAsJsonArray();
                    if (pair.get(fans ? 1 : 0).getAsString().equals(profileId)) {
                        JsonObject row = new JsonObject();
                        row.add("profile", profileFor(server, pair.get(fans ? 0 : 1).getAsString(), r.userId));
                        row.add("createdAt", pair.size() > 2 ? pair.get(2) : null);
                        list.add(row);
                    }
                }
                return BackendServer.Page.of(r, list, PAGE_SIZE);
            }
        });
        server.route("POST", "/v1/cs/followings", r -> {
            synchronized (db) {
                return toggleFollow(server, r.userId, r.require("toProfileId", "toProfileId 不能为空"));
            }
        });
        server.route("GET", "/v1/cs/messages", r -> {
            synchronized (db) {
                int kind = r.intParam("respType", -1);
                JsonArray list = new JsonArray();
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject m : messagesOf(db, r.userId)) {
                    if (kind == -1 || respType(m) == kind) {
                        shown.add(m);
                        list.add(msgBean(server, m, r.userId));
                    }
                }
                BackendServer.Page page = BackendServer.Page.of(r, list, PAGE_SIZE);
                int from = (Math.max(1, r.intParam("page", 1)) - 1) * PAGE_SIZE;
                for (int i = from; i < Math.min(shown.size(), from + PAGE_SIZE); i++) {
                    if (respType(shown.get(i)) != 3) {
                        shown.get(i).addProperty("viewed", true);
                    }
                }
                return page;
            }
        });
        server.route("GET", "/v1/cs/messages/unViewedCount", r -> {
            synchronized (db) {
                JsonObject counts = new JsonObject();
                String[] names = {"like_star", "new_follow", "new_comment", "sys_message"};
                for (int kind = 1; kind <= 4; kind++) {
                    JsonObject count = new JsonObject();
                    count.addProperty("respType", kind);
                    count.addProperty("respTypeEx", names[kind - 1]);
                    long unread = 0;
                    JsonObject last = null;
                    for (JsonObject m : messagesOf(db, r.userId)) {
                        if (respType(m) == kind) {
                            last = last == null ? msgBean(server, m, r.userId) : last;
                            unread += m.get("viewed").getAsBoolean() ? 0 : 1;
                        }
                    }
                    count.addProperty("unViewedMessageCount", unread);
                    count.add("lastMessage", last);
                    counts.add(names[kind - 1], count);
                }
                return counts;
            }
        });
        server.route("POST", "/v1/cs/messages/view", r -> {
            synchronized (db) {
                JsonElement ids = r.json == null || !r.json.isJsonObject() ? null : r.json.getAsJsonObject().get("messageIds");
                if (ids == null || !ids.isJsonArray()) {
                    throw new BackendServer.ApiError(400, "messageIds 不能为空");
                }
                for (JsonObject m : messagesOf(db, r.userId)) {
                    if (ids.getAsJsonArray().contains(m.get("id"))) {
                        m.addProperty("viewed", true);
                    }
                }
                return "ok";
            }
        });
        server.route("POST", "/v1/cs/messages/readAll", r -> {
            synchronized (db) {
                int kind = Integer.parseInt(r.require("respType", "respType 不能为空"));
                for (JsonObject m : messagesOf(db, r.userId)) {
                    if (respType(m) == kind) {
                        m.addProperty("viewed", true);
                    }
                }
                return "ok";
            }
        });
        search(server, "profile", r -> {
            synchronized (db) {
                String keywords = r.require("keywords", "请输入关键词");
                JsonArray list = new JsonArray();
                for (JsonElement u : db.getAsJsonArray("users")) {
                    JsonObject profile = u.getAsJsonObject().getAsJsonObject("profile");
                    if (profile.get("nickname").getAsString().contains(keywords)) {
                        list.add(profileFor(server, profile.get("id").getAsString(), r.userId));
                    }
                }
                return BackendServer.Page.of(r, list, PAGE_SIZE);
            }
        });
        server.route("POST", "/v1/publics/complaint", r -> {
            synchronized (db) {
                JsonObject complaint = new JsonObject();
                for (String key : new String[]{"profileId", "postId", "commentId"}) {
                    if (r.param(key) != null && !r.param(key).isEmpty()) {
                        complaint.addProperty(key, r.param(key));
                    }
                }
                if (complaint.size() == 0) {
                    throw new BackendServer.ApiError(400, "举报对象不能为空");
                }
                if (complaint.has("profileId")) {
                    user(server, r.param("profileId"));
                }
                complaint.addProperty("note", r.require("note", "请选择举报原因"));
                complaint.addProperty("from", r.userId);
                complaint.addProperty("createdAt", now());
                db.getAsJsonArray("complaints").add(complaint);
                return "举报成功";
            }
        });
        server.route("POST", "/v1/cs/logoff", r -> {
            synchronized (db) {
                String id = r.userId;
                db.getAsJsonArray("users").remove(user(server, id));
                removeIf(db.getAsJsonArray("follows"), e -> e.getAsJsonArray().get(0).getAsString().equals(id)
                        || e.getAsJsonArray().get(1).getAsString().equals(id));
                removeIf(db.getAsJsonArray("messages"), e -> id.equals(str(e, "to")) || id.equals(str(e, "from")));
                server.revokeTokens(id);
                return "ok";
            }
        });
    }

    /**
     * Answers GET /v1/publics/search for one search type ("profile", "post", "topic", "product"):
     * the route is registered once per server and hands each request to its type's handler.
     */
    public static synchronized void search(BackendServer server, String type, BackendServer.Handler handler) {
        Map<String, BackendServer.Handler> types = SEARCHES.get(server);
        if (types == null) {
            Map<String, BackendServer.Handler> byType = types = new HashMap<>();
            SEARCHES.put(server, types);
            server.route("GET", "/v1/publics/search", r -> {
                BackendServer.Handler h;
                synchronized (UserEndpoints.class) {
                    h = byType.get(r.param("type"));
                }
                if (h == null) {
                    throw new BackendServer.ApiError(400, "不支持的搜索类型: " + r.param("type"));
                }
                return h.handle(r);
            });
        }
        types.put(type, handler);
    }

    /** The user entry {member, profile} of a profile id, else a 404 error. */
    public static JsonObject user(BackendServer server, String profileId) {
        for (JsonElement u : server.seed("users").getAsJsonArray("users")) {
            if (u.getAsJsonObject().getAsJsonObject("profile").get("id").getAsString().equals(profileId)) {
                return u.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "用户不存在");
    }

    /** Whether the user is still there (works and comments of logged-off users are gone with them). */
    static boolean exists(BackendServer server, String profileId) {
        try {
            user(server, profileId);
            return true;
        } catch (BackendServer.ApiError gone) {
            return false;
        }
    }

    /** A profile as the viewer (a profile id or null) sees it: live counts and follow flags. */
    public static JsonObject profileFor(BackendServer server, String profileId, String viewerId) {
        JsonObject profile = user(server, profileId).getAsJsonObject("profile").deepCopy();
        long fans = 0;
        long following = 0;
        boolean isFollowing = false;
        boolean isFollowed = false;
        for (JsonElement e : server.seed("users").getAsJsonArray("follows")) {
            String from = e.getAsJsonArray().get(0).getAsString();
            String to = e.getAsJsonArray().get(1).getAsString();
            fans += to.equals(profileId) ? 1 : 0;
            following += from.equals(profileId) ? 1 : 0;
            isFollowing |= to.equals(profileId) && from.equals(viewerId);
            isFollowed |= from.equals(profileId) && to.equals(viewerId);
        }
        // works and stars as the viewer's lists show them: published or the viewer's own, by users still there
        long stars = 0;
        long likes = 0;
        Set<String> visible = new HashSet<>();
        Set<String> own = new HashSet<>();
        JsonObject works = server.seed("works");
        for (JsonElement e : works.getAsJsonArray("posts")) {
            JsonObject post = e.getAsJsonObject();
            String author = post.get("profileId").getAsString();
            if ((post.get("status").getAsInt() == 2 || author.equals(viewerId)) && exists(server, author)) {
                visible.add(post.get("id").getAsString());
                if (author.equals(profileId)) {
                    own.add(post.get("id").getAsString());
                }
            }
        }
        for (JsonElement star : works.getAsJsonArray("stars")) {
            stars += star.getAsJsonArray().get(0).getAsString().equals(profileId)
                    && visible.contains(star.getAsJsonArray().get(1).getAsString()) ? 1 : 0;
        }
        for (JsonElement like : works.getAsJsonArray("likes")) {
            likes += own.contains(like.getAsJsonArray().get(1).getAsString()) ? 1 : 0;
        }
        // avatar and background are stored as object keys (what the app uploads) and answered as URLs
        for (String key : new String[]{"avatarUrl", "bgImgUrl"}) {
            if (profile.has(key)) {
                profile.addProperty(key, server.absolute(profile.get(key).getAsString()));
            }
        }
        profile.addProperty("postCount", own.size());
        profile.addProperty("starPostCount", stars);
        profile.addProperty("likeCount", likes);
        profile.addProperty("fansCount", fans);
        profile.addProperty("followingCount", following);
        profile.addProperty("isFollowing", isFollowing);
        profile.addProperty("isFollowed", isFollowed);
        profile.addProperty("isMutual", isFollowing && isFollowed);
        return profile;
    }

    /** The follow toggle: follows (and tells the followed user) or unfollows. */
    static String toggleFollow(BackendServer server, String from, String to) {
        JsonObject db = server.seed("users");
        if (to.equals(from)) {
            throw new BackendServer.ApiError(400, "不能关注自己");
        }
        user(server, to);
        JsonArray follows = db.getAsJsonArray("follows");
        for (int i = 0; i < follows.size(); i++) {
            JsonArray pair = follows.get(i).getAsJsonArray();
            if (pair.get(0).getAsString().equals(from) && pair.get(1).getAsString().equals(to)) {
                follows.remove(i);
                return "已取消关注";
            }
        }
        JsonArray pair = new JsonArray();
        pair.add(from);
        pair.add(to);
        pair.add(now());
        follows.add(pair);
        addMessage(server, to, from, 6,
                user(server, from).getAsJsonObject("profile").get("nickname").getAsString() + " 关注了你");
        return "关注成功";
    }

    /** Adds a message for a user (e.g. a notice from the system: from null). */
    public static void addMessage(BackendServer server, String to, String from, int type, String content) {
        JsonArray messages = server.seed("users").getAsJsonArray("messages");
        JsonObject m = new JsonObject();
        m.addProperty("id", "m" + (messages.size() + 1) + "-" + System.nanoTime());
        m.addProperty("to", to);
        m.addProperty("from", from);
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("createdAt", now());
        m.addProperty("viewed", false);
        messages.add(m);
    }

    private static Object editProfile(BackendServer server, BackendServer.Request r) {
        JsonObject db = server.seed("users");
        synchronized (db) {
            if (!r.param("profileId").equals(r.userId)) {
                throw new BackendServer.ApiError(403, "不能修改他人的资料");
            }
            JsonObject profile = user(server, r.userId).getAsJsonObject("profile");
            String nickname = r.param("nickname");
            if (nickname != null && !nickname.isEmpty()) {
                for (JsonElement word : server.seed("base").getAsJsonObject("baseData").getAsJsonArray("filterWords")) {
                    if (nickname.contains(word.getAsString())) {
                        throw new BackendServer.ApiError(400, "昵称包含敏感词");
                    }
                }
                if (nickname.length() > 10) {
                    throw new BackendServer.ApiError(400, "昵称不能超过10个字");
                }
                profile.addProperty("nickname", nickname);
            }
            String[][] fields = {{"avatar", "avatarUrl"}, {"birthday", "birthday"}, {"bgImg", "bgImgUrl"}};
            for (String[] field : fields) {
                String value = r.param(field[0]);
                if (value != null && !value.isEmpty()) {
                    profile.addProperty(field[1], value);
                }
            }
            if (r.param("gender") != null) {
                profile.addProperty("gender", r.intParam("gender", 0));
            }
            String signature = r.param("signature");
            if (signature != null) {
                if (signature.length() > 100) {
                    throw new BackendServer.ApiError(400, "签名不能超过100个字");
                }
                profile.addProperty("signature", signature);
            }
            return profileFor(server, r.userId, r.userId);
        }
    }

    /** A user's messages, newest first. */
    private static List<JsonObject> messagesOf(JsonObject db, String profileId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("messages")) {
            if (profileId.equals(str(e, "to"))) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort((a, b) -> b.get("createdAt").getAsString().compareTo(a.get("createdAt").getAsString()));
        return list;
    }

    /** The message kind of a MsgType: 1 likes and stars, 2 new fans, 3 comments, 4 notices. */
    static int respType(JsonObject message) {
        switch (message.get("type").getAsInt()) {
            case 1:
            case 2:
            case 4:
                return 1;
            case 6:
                return 2;
            case 3:
            case 5:
                return 3;
            default:
                return 4;
        }
    }

    private static JsonObject msgBean(BackendServer server, JsonObject m, String viewerId) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"id", "type", "content", "createdAt"}) {
            bean.add(key, m.get(key));
        }
        String from = str(m, "from");
        if (from != null) {
            try {
                bean.add("fromProfile", profileFor(server, from, viewerId));
            } catch (BackendServer.ApiError gone) {
                bean.add("fromProfile", null);
            }
        }
        return bean;
    }

    private static String str(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private static void removeIf(JsonArray array, java.util.function.Predicate<JsonElement> test) {
        for (int i = array.size() - 1; i >= 0; i--) {
            if (test.test(array.get(i))) {
                array.remove(i);
            }
        }
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }
}
