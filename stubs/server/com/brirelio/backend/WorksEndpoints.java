package com.brirelio.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Backend stand-in: works (posts with images or a video), their likes, stars and shares, the
 * contact form, and their comments (works.json); post and topic search through the user module's
 * shared search route. Follows, profiles, reports and messages are the user module's
 * (users.json): likes, stars, comments, replies and contact requests become messages to the
 * user concerned. Counts and the viewer's flags (isLike, isStar, isFollowing) are worked out per
 * request from the state. Lists are newest first; other users see only published works
 * (status 2), the author sees all. Media are stored as the object keys the app uploads.
 */
public final class WorksEndpoints implements BackendServer.Module {

    static final int PAGE_SIZE = 15;
    static final int COMMENT_PAGE_SIZE = 10;
    /** How many following videos the video detail answers along with the asked one. */
    static final int VIDEO_FEED = 4;

    private BackendServer server;
    private JsonObject works;
    private JsonObject users;
    private int nextId = 1;

    @Override
    public void register(BackendServer server) {
        this.server = server;
        works = server.seed("works");
        users = server.seed("users");

        route("GET", "/v2/publics/posts", r -> {
            String profileId = r.param("profileId");
            String categoryId = r.param("categoryId");
            String topicId = r.param("topicId");
            String key = r.param("searchKey");
            return page(r, posts(r.userId, p -> (profileId == null || profileId.equals(s(p, "profileId")))
                    && (categoryId == null || "0".equals(categoryId) || categoryId.equals(s(p, "categoryId")))
                    && (topicId == null || topicId.equals(s(p, "topicId")))
                    && (key == null || matches(p, key))), PAGE_SIZE);
        });
        route("GET", "/v1/publics/profiles/{profileId}/stars", r -> {
            String profileId = r.param("profileId");
            return page(r, posts(r.userId, p -> hasPair("stars", profileId, s(p, "id"))), PAGE_SIZE);
        });
        route("GET", "/v1/publics/products/{productId}/posts", r -> {
            String productId = r.param("productId");
            return page(r, posts(r.userId, p -> p.has("productIds") && contains(p.getAsJsonArray("productIds"), productId)), PAGE_SIZE);
        });
        UserEndpoints.search(server, "post", locked(r -> page(r, posts(r.userId, p -> matches(p, keywords(r))), PAGE_SIZE)));
        UserEndpoints.search(server, "topic", locked(r -> {
            JsonArray topics = new JsonArray();
            for (JsonElement c : server.seed("base").getAsJsonObject("baseData").getAsJsonArray("categories")) {
                for (JsonElement t : c.getAsJsonObject().getAsJsonArray("topics")) {
                    if (s(t.getAsJsonObject(), "name").toLowerCase(Locale.ROOT).contains(keywords(r).toLowerCase(Locale.ROOT))) {
                        topics.add(t);
                    }
                }
            }
            return BackendServer.Page.of(r, topics, PAGE_SIZE);
        }));
        route("GET", "/v1/publics/posts/{id}", r -> {
            JsonObject post = visiblePost(r.param("id"), r.userId);
            if (post.get("type").getAsInt() != 1) {
                return render(post, r.userId);
            }
            // a video work answers as the head of a feed: itself and the published videos after it
            JsonArray feed = new JsonArray();
            feed.add(render(post, r.userId));
            boolean after = false;
            for (JsonElement e : works.getAsJsonArray("posts")) {
                JsonObject p = e.getAsJsonObject();
                if (p == post) {
                    after = true;
                } else if (after && feed.size() <= VIDEO_FEED && p.get("type").getAsInt() == 1 && p.get("status").getAsInt() == 2
                        && exists(s(p, "profileId"))) {
                    feed.add(render(p, r.userId));
                }
            }
            return feed;
        });
        route("POST", "/v1/cs/likes", r -> {
            if (r.param("commentId") != null) {
                JsonObject comment = comment(r.param("commentId"));
                if (!toggle("commentLikes", r.userId, s(comment, "id"))) {
                    return "已取消点赞";
                }
                notify(s(comment, "profileId"), r.userId, 4, "赞了你的评论");
                return "点赞成功";
            }
            JsonObject post = visiblePost(r.require("postId", "postId 不能为空"), r.userId);
            if (!toggle("likes", r.userId, s(post, "id"))) {
                return "已取消点赞";
            }
            notify(s(post, "profileId"), r.userId, 1, "赞了你的动态");
            return "点赞成功";
        });
        route("POST", "/v1/cs/postStars", r -> {
            JsonObject post = visiblePost(r.require("postId", "postId 不能为空"), r.userId);
            if (!toggle("stars", r.userId, s(post, "id"))) {
                return "已取消收藏";
            }
            notify(s(post, "profileId"), r.userId, 2, "收藏了你的动态");
            return "收藏成功";
        });
        route("POST", "/v1/cs/posts", r -> {
            checkNotLimited(r.userId);
            JsonObject post = new JsonObject();
            post.addProperty("id", "p" + (1000 + nextId++));
            post.addProperty("profileId", r.userId);
            post.addProperty("status", 0);
            post.addProperty("createdAt", now());
            fill(post, r.json);
            JsonArray newestFirst = new JsonArray();
            newestFirst.add(post);
            newestFirst.addAll(works.getAsJsonArray("posts"));
            works.add("posts", newestFirst);
            return "发布成功";
        });
        route("POST", "/v1/cs/posts/{id}", r -> {
            JsonObject post = ownPost(r.param("id"), r.userId);
            fill(post, r.json);
            return "更新成功";
        });
        route("POST", "/v1/cs/posts/{id}/destroy", r -> {
            JsonObject post = ownPost(r.param("id"), r.userId);
            works.getAsJsonArray("posts").remove(post);
            return "删除成功";
        });
        route("POST", "/v1/publics/share", r -> {
            JsonObject post = visiblePost(r.require("postId", "postId 不能为空"), r.userId);
            works.getAsJsonArray("shares").add(pair(r.userId, s(post, "id")));
            return "ok";
        });
        route("POST", "/v1/cs/messages/send", r -> {
            JsonObject post = visiblePost(r.require("postId", "postId 不能为空"), r.userId);
            String contact = r.require("content", "内容不能为空");
            notify(s(post, "profileId"), r.userId, 7, "想要你的「" + s(post, "title") + "」，联系方式 " + contact);
            return "已通知作者";
        });

        // comments
        route("GET", "/v1/publics/comments", r -> {
            String postId = r.require("postId", "postId 不能为空");
            String root = r.param("commentId") == null ? "" : r.param("commentId");
            JsonArray list = new JsonArray();
            for (JsonObject c : commentsOf(postId, root)) {
                JsonObject item = renderComment(c, r.userId);
                if (root.isEmpty()) {
                    JsonArray subs = new JsonArray();
                    for (JsonObject sub : commentsOf(postId, s(c, "id"))) {
                        subs.add(renderComment(sub, r.userId));
                    }
                    item.add("subComments", subs);
                }
                list.add(item);
            }
            return BackendServer.Page.of(r, list, COMMENT_PAGE_SIZE);
        });
        route("POST", "/v1/cs/comments", r -> {
            checkNotLimited(r.userId);
            JsonObject post = visiblePost(r.require("postId", "postId 不能为空"), r.userId);
            String content = r.require("content", "评论内容不能为空");
            for (JsonElement word : server.seed("base").getAsJsonObject("baseData").getAsJsonArray("filterWords")) {
                if (content.contains(word.getAsString())) {
                    throw new BackendServer.ApiError(400, "内容包含敏感词");
                }
            }
            String parentId = r.param("parentId") == null ? "" : r.param("parentId");
            if (!parentId.isEmpty()) {
                comment(parentId);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", "c" + (1000 + nextId++));
            comment.addProperty("postId", s(post, "id"));
            comment.addProperty("rootId", parentId);
            comment.addProperty("profileId", r.userId);
            comment.addProperty("replyProfileId", r.param("replyProfileId") == null ? "" : r.param("replyProfileId"));
            comment.addProperty("content", content);
            comment.addProperty("status", 1);
            comment.addProperty("createdAt", now());
            works.getAsJsonArray("comments").add(comment);
            if (parentId.isEmpty()) {
                notify(s(post, "profileId"), r.userId, 3, "评论了你的动态：" + content);
            } else {
                String to = s(comment, "replyProfileId").isEmpty() ? s(comment(parentId), "profileId") : s(comment, "replyProfileId");
                notify(to, r.userId, 5, "回复了你：" + content);
            }
            return renderComment(comment, r.userId);
        });
        route("POST", "/v1/cs/comments/{commentId}/destroy", r -> {
            JsonObject comment = comment(r.param("commentId"));
            JsonObject post = post(s(comment, "postId"));
            if (!s(comment, "profileId").equals(r.userId) && (post == null || !s(post, "profileId").equals(r.userId))) {
                throw new BackendServer.ApiError(403, "无权删除该评论");
            }
            // a comment with replies stays as a "deleted" placeholder above them
            if (commentsOf(s(comment, "postId"), s(comment, "id")).length > 0) {
                comment.addProperty("status", 0);
            } else {
                works.getAsJsonArray("comments").remove(comment);
            }
            return "删除成功";
        });
    }

    private void route(String method, String path, BackendServer.Handler handler) {
        server.route(method, path, locked(handler));
    }

    /** Handlers run one at a time on the users' state too (the user module locks the same object). */
    private BackendServer.Handler locked(BackendServer.Handler handler) {
        return r -> {
            synchronized (users) {
                return handler.handle(r);
            }
        };
    }

    private static String keywords(BackendServer.Request r) {
        return r.param("keywords") == null ? "" : r.param("keywords");
    }

    /** Tells a user what another did (the user module's message lists show it); nothing for oneself. */
    private void notify(String to, String from, int type, String what) {
        if (to != null && !to.isEmpty() && from != null && !to.equals(from)) {
            String nickname = s(UserEndpoints.user(server, from).getAsJsonObject("profile"), "nickname");
            UserEndpoints.addMessage(server, to, from, type, nickname + " " + what);
        }
    }

    // ---- works ----

    private JsonArray posts(String viewer, Predicate<JsonObject> filter) {
        JsonArray list = new JsonArray();
        for (JsonElement e : works.getAsJsonArray("posts")) {
            JsonObject p = e.getAsJsonObject();
            boolean visible = p.get("status").getAsInt() == 2 || s(p, "profileId").equals(viewer);
            if (visible && exists(s(p, "profileId")) && filter.test(p)) {
                list.add(render(p, viewer));
            }
        }
        return list;
    }

    private static boolean matches(JsonObject post, String keywords) {
        String k = keywords.toLowerCase(Locale.ROOT);
        return s(post, "title").toLowerCase(Locale.ROOT).contains(k) || s(post, "content").toLowerCase(Locale.ROOT).contains(k);
    }

    private JsonObject post(String id) {
        for (JsonElement e : works.getAsJsonArray("posts")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A work the viewer may see, else 404. */
    private JsonObject visiblePost(String id, String viewer) {
        JsonObject post = post(id);
        if (post == null || !exists(s(post, "profileId"))
                || (post.get("status").getAsInt() != 2 && !s(post, "profileId").equals(viewer))) {
            throw new BackendServer.ApiError(404, "作品不存在或已被删除");
        }
        return post;
    }

    private JsonObject ownPost(String id, String viewer) {
        JsonObject post = visiblePost(id, viewer);
        if (!s(post, "profileId").equals(viewer)) {
            throw new BackendServer.ApiError(403, "只能操作自己的作品");
        }
        return post;
    }

    /** Writes a WorksPublishBean body into the stored work; a work needs a title and media. */
    private void fill(JsonObject post, JsonElement body) {
        if (body == null || !body.isJsonObject()) {
            throw new BackendServer.ApiError(400, "请求体不能为空");
        }
        JsonObject b = body.getAsJsonObject();
        if (s(b, "title").trim().isEmpty()) {
            throw new BackendServer.ApiError(400, "请输入标题");
        }
        int type = b.has("type") ? b.get("type").getAsInt() : 0;
        JsonArray images = new JsonArray();
        if (b.has("images") && b.get("images").isJsonArray()) {
            for (JsonElement e : b.getAsJsonArray("images")) {
                images.add(image(e.getAsJsonObject(), "thumbnailUrl"));
            }
        }
        if (type == 0 ? images.size() == 0 : s(b, "videoUrl").isEmpty()) {
            throw new BackendServer.ApiError(400, "至少选择一张图片或视频");
        }
        post.addProperty("type", type);
        post.addProperty("title", s(b, "title"));
        post.addProperty("content", s(b, "content"));
        post.addProperty("categoryId", s(b, "categoryId"));
        post.addProperty("topicId", s(b, "topicId"));
        post.addProperty("videoUrl", s(b, "videoUrl"));
        post.add("images", images);
        if (b.has("cover") && b.get("cover").isJsonObject()) {
            JsonObject cover = image(b.getAsJsonObject("cover"), "url");
            post.add("cover", cover);
            if (type == 1) {
                post.addProperty("videoAspect", cover.get("height").getAsInt() + "," + cover.get("width").getAsInt());
            }
        }
        if (!post.has("tags")) {
            post.add("tags", new JsonArray());
        }
    }

    /** {url, size "w,h"} of a publish body as {key: url, width, height}. */
    private static JsonObject image(JsonObject in, String key) {
        JsonObject out = new JsonObject();
        out.addProperty(key, s(in, "url"));
        String[] size = s(in, "size").split(",");
        out.addProperty("width", size.length == 2 ? parse(size[0]) : 0);
        out.addProperty("height", size.length == 2 ? parse(size[1]) : 0);
        return out;
    }

    /** The work as WorksDetailBean JSON for the viewer. */
    private JsonObject render(JsonObject p, String viewer) {
        JsonObject out = new JsonObject();
        String id = s(p, "id");
        for (String key : new String[]{"id", "type", "status", "title", "content", "createdAt", "cover", "images",
                "videoUrl", "videoAspect", "tags", "showBuyButton"}) {
            if (p.has(key)) {
                out.add(key, p.get(key).deepCopy());
            }
        }
        // media are stored as object keys (what the app uploads) and answered as URLs
        if (out.has("cover") && out.get("cover").isJsonObject()) {
            out.getAsJsonObject("cover").addProperty("url", server.absolute(s(out.getAsJsonObject("cover"), "url")));
        }
        for (JsonElement image : out.getAsJsonArray("images")) {
            image.getAsJsonObject().addProperty("thumbnailUrl", server.absolute(s(image.getAsJsonObject(), "thumbnailUrl")));
        }
        for (JsonElement tag : out.getAsJsonArray("tags")) {
            tag.getAsJsonObject().addProperty("thumbnailUrl", server.absolute(s(tag.getAsJsonObject(), "thumbnailUrl")));
        }
        if (!s(out, "videoUrl").isEmpty()) {
            out.addProperty("videoUrl", server.absolute(s(out, "videoUrl")));
        }
        out.addProperty("shareLink", server.baseUrl() + "/h5/posts/" + id + "?type=" + p.get("type").getAsInt());
        out.addProperty("likeCount", countPairs("likes", id));
        out.addProperty("isLike", hasPair("likes", viewer, id));
        out.addProperty("starCount", countPairs("stars", id));
        out.addProperty("isStar", hasPair("stars", viewer, id));
        int comments = 0;
        for (JsonElement c : works.getAsJsonArray("comments")) {
            if (s(c.getAsJsonObject(), "postId").equals(id) && c.getAsJsonObject().get("status").getAsInt() == 1) {
                comments++;
            }
        }
        out.addProperty("commentCount", comments);
        out.add("profile", renderProfile(s(p, "profileId"), viewer));
        out.addProperty("isFollowing", viewer != null && indexOfPair(users.getAsJsonArray("follows"), viewer, s(p, "profileId")) >= 0);
        for (JsonElement c : server.seed("base").getAsJsonObject("baseData").getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject();
            if (s(category, "id").equals(s(p, "categoryId"))) {
                JsonObject brief = new JsonObject();
                brief.add("id", category.get("id"));
                brief.add("name", category.get("name"));
                out.add("category", brief);
            }
            for (JsonElement t : category.getAsJsonArray("topics")) {
                if (!s(p, "topicId").isEmpty() && s(t.getAsJsonObject(), "topicId").equals(s(p, "topicId"))) {
                    out.add("topic", t);
                }
            }
        }
        return out;
    }

    // ---- comments ----

    private JsonObject comment(String id) {
        for (JsonElement e : works.getAsJsonArray("comments")) {
            if (s(e.getAsJsonObject(), "id").equals(id)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendServer.ApiError(404, "评论不存在");
    }

    /** Comments of the post under the root ("" = primary ones), newest first. */
    private JsonObject[] commentsOf(String postId, String root) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : works.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "postId").equals(postId) && s(c, "rootId").equals(root) && exists(s(c, "profileId"))) {
                list.add(0, c);
            }
        }
        return list.toArray(new JsonObject[0]);
    }

    private JsonObject renderComment(JsonObject c, String viewer) {
        JsonObject out = new JsonObject();
        String id = s(c, "id");
        out.addProperty("id", id);
        out.add("postId", c.get("postId"));
        out.add("status", c.get("status"));
        out.addProperty("content", c.get("status").getAsInt() == 1 ? s(c, "content") : "");
        out.add("createdAt", c.get("createdAt"));
        out.add("rootId", c.get("rootId"));
        out.addProperty("likeCount", countPairs("commentLikes", id));
        out.addProperty("isLike", hasPair("commentLikes", viewer, id));
        out.add("profile", renderProfile(s(c, "profileId"), viewer));
        if (!s(c, "replyProfileId").isEmpty()) {
            out.add("replyProfile", renderProfile(s(c, "replyProfileId"), viewer));
        }
        return out;
    }

    // ---- users ----

    /** Whether the user is still there (works and comments of logged-off users are gone with them). */
    private boolean exists(String profileId) {
        return UserEndpoints.exists(server, profileId);
    }

    private JsonElement renderProfile(String id, String viewer) {
        try {
            return UserEndpoints.profileFor(server, id, viewer);
        } catch (BackendServer.ApiError unknown) {
            return com.google.gson.JsonNull.INSTANCE;
        }
    }

    private void checkNotLimited(String userId) {
        JsonObject profile = UserEndpoints.user(server, userId).getAsJsonObject("profile");
        if (profile.has("punishment") && profile.getAsJsonObject("punishment").get("isLimited").getAsBoolean()) {
            throw new BackendServer.ApiError(403, "账号已被禁言");
        }
    }

    // ---- [user, item] pair lists ----

    /** Adds or removes the pair; true when it is there afterwards. */
    private boolean toggle(String list, String userId, String itemId) {
        JsonArray pairs = works.getAsJsonArray(list);
        int at = indexOfPair(pairs, userId, itemId);
        if (at >= 0) {
            pairs.remove(at);
            return false;
        }
        pairs.add(pair(userId, itemId));
        return true;
    }

    private boolean hasPair(String list, String userId, String itemId) {
        return userId != null && indexOfPair(works.getAsJsonArray(list), userId, itemId) >= 0;
    }

    private int countPairs(String list, String itemId) {
        int n = 0;
        for (JsonElement e : works.getAsJsonArray(list)) {
            if (e.getAsJsonArray().get(1).getAsString().equals(itemId)) {
                n++;
            }
        }
        return n;
    }

    private static int indexOfPair(JsonArray pairs, String a, String b) {
        for (int i = 0; i < pairs.size(); i++) {
            JsonArray p = pairs.get(i).getAsJsonArray();
            if (p.get(0).getAsString().equals(a) && p.get(1).getAsString().equals(b)) {
                return i;
            }
        }
        return -1;
    }

    private static JsonArray pair(String a, String b) {
        JsonArray p = new JsonArray();
        p.add(a);
        p.add(b);
        return p;
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static BackendServer.Page page(BackendServer.Request r, JsonArray all, int size) {
        return BackendServer.Page.of(r, all, size);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
