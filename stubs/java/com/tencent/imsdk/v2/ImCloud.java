package com.tencent.imsdk.v2;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Tencent IM cloud (a host that cannot be reached): an in-memory IM service shared by
 * the whole JVM. Messages live per user pair, conversations per user (id "c2c_&lt;peer&gt;"), plus black
 * lists and profiles. This process is one device with one signed-in user (V2TIMManager); the public
 * sendC2CTextMessage acts as another user's device. Every callback is delivered on the main thread.
 */
public final class ImCloud {
    /**
     * Only c2c_ conversation ids exist here, while the real Tencent IM service also has group_
     * conversations and group messaging.
     */
    static final String C2C_PREFIX = "c2c_";
    static final int ERR_SDK_NOT_INITIALIZED = 6013;
    static final int ERR_SDK_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    static final int ERR_IN_PEER_BLACKLIST = 20007;

    private static final class Conv {
        boolean exists;
        int unread;
        long clearedSeq;
        long lastSeq;
        String draft;
    }

    // the cloud, shared by every user
    private static final Map<String, List<V2TIMMessage>> messages = new HashMap<>();
    private static final Map<String, Map<String, Conv>> conversations = new HashMap<>();
    private static final Map<String, Set<String>> blackLists = new HashMap<>();
    private static final Map<String, V2TIMUserFullInfo> profiles = new HashMap<>();
    private static long seq;

    // this device's session
    private static boolean initialized;
    private static volatile String loginUser;
    private static V2TIMSDKListener sdkListener;
    static final List<V2TIMConversationListener> conversationListeners = new CopyOnWriteArrayList<>();
    static final List<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();

    private ImCloud() {
    }

    /** Another user's device sends a text message to toUserID. Returns null when toUserID has blocked the sender. */
    public static V2TIMMessage sendC2CTextMessage(String fromUserID, String toUserID, String text) {
        synchronized (ImCloud.class) {
            if (blocked(toUserID, fromUserID)) {
                return null;
            }
            return deliver(new V2TIMMessage(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT, new V2TIMTextElem(text), null),
                    fromUserID, toUserID);
        }
    }

    /** Forgets every user, message and the session (for tests). */
    public static synchronized void reset() {
        messages.clear();
        conversations.clear();
        blackLists.clear();
        profiles.clear();
        seq = 0;
        initialized = false;
        loginUser = null;
        sdkListener = null;
        conversationListeners.clear();
        msgListeners.clear();
    }

    static String loginUser() {
        return loginUser;
    }

    // ---- session ----

    static synchronized void init(V2TIMSDKListener listener) {
        initialized = true;
        sdkListener = listener;
    }

    static synchronized void login(String userID, String userSig, V2TIMCallback cb) {
        if (!initialized) {
            fail(cb, ERR_SDK_NOT_INITIALIZED, "sdk not init");
            return;
        }
        // Any non-empty userSig is accepted here, while the real service verifies the UserSig and
        // rejects an invalid or expired one.
        if (TextUtils.isEmpty(userID) || TextUtils.isEmpty(userSig)) {
            fail(cb, ERR_INVALID_PARAMETERS, "userID or userSig is empty");
            return;
        }
        loginUser = userID;
        long total = totalUnread(userID);
        ok(cb);
        post(() -> {
            for (V2TIMConversationListener l : conversationListeners) {
                l.onSyncServerStart();
                l.onSyncServerFinish();
                l.onTotalUnreadMessageCountChanged(total);
            }
        });
    }

    static synchronized void logout(V2TIMCallback cb) {
        loginUser = null;
        ok(cb);
    }

    static synchronized void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback cb) {
        if (notLoggedIn(cb)) return;
        if (info == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "info is null");
            return;
        }
        // Only nickName and faceUrl are kept, while the real service also stores other profile
        // fields such as gender and self signature.
        V2TIMUserFullInfo p = profile(loginUser);
        if (info.nickName != null) p.nickName = info.nickName;
        if (info.faceUrl != null) p.faceUrl = info.faceUrl;
        V2TIMUserFullInfo copy = new V2TIMUserFullInfo();
        copy.userID = p.userID;
        copy.nickName = p.nickName;
        copy.faceUrl = p.faceUrl;
        V2TIMSDKListener listener = sdkListener;
        if (listener != null) {
            post(() -> listener.onSelfInfoUpdated(copy));
        }
        ok(cb);
    }

    // ---- conversations ----

    static synchronized void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> cb) {
        if (notLoggedIn(cb)) return;
        if (nextSeq < 0 || count <= 0) {
            fail(cb, ERR_INVALID_PARAMETERS, "invalid nextSeq or count");
            return;
        }
        List<Map.Entry<String, Conv>> all = new ArrayList<>();
        for (Map.Entry<String, Conv> e : convs(loginUser).entrySet()) {
            if (e.getValue().exists) all.add(e);
        }
        all.sort((a, b) -> Long.compare(b.getValue().lastSeq, a.getValue().lastSeq));
        int from = (int) Math.min(nextSeq, all.size());
        int to = Math.min(from + count, all.size());
        List<V2TIMConversation> page = new ArrayList<>();
        for (Map.Entry<String, Conv> e : all.subList(from, to)) {
            page.add(snapshot(loginUser, e.getKey(), e.getValue()));
        }
        ok(cb, new V2TIMConversationResult(page, to, to >= all.size()));
    }

    static synchronized void getConversation(String conversationID, V2TIMValueCallback<V2TIMConversation> cb) {
        if (notLoggedIn(cb)) return;
        String peer = peerOf(conversationID);
        Conv c = peer == null ? null : convs(loginUser).get(peer);
        if (c == null || !c.exists) {
            fail(cb, ERR_INVALID_PARAMETERS, "conversation not found");
            return;
        }
        ok(cb, snapshot(loginUser, peer, c));
    }

    static synchronized void deleteConversation(String conversationID, V2TIMCallback cb) {
        if (notLoggedIn(cb)) return;
        String peer = peerOf(conversationID);
        if (peer == null) {
            fail(cb, ERR_INVALID_PARAMETERS, "invalid conversationID");
            return;
        }
        Conv c = convs(loginUser).get(peer);
        boolean hadUnread = c != null && c.exists && c.unread > 0;
        if (c != null && c.exists) {
            c.exists = false;
            c.clearedSeq = seq;
            c.unread = 0;
            c.draft = null;
        }
        ok(cb);
        if (hadUnread) notifyTotal(loginUser);
    }

    static synchronized void setConversationDraft(String conversationID, String draftText, V2TIMCallback cb) {
        if (notLoggedIn(cb)) return;
        String peer = peerOf(conversationID);
        Conv c = peer == null ? null : convs(loginUser).get(peer);
        if (c == null || !c.exists) {
            fail(cb, ERR_INVALID_PARAMETERS, "conversation not found");
            return;
        }
        c.draft = TextUtils.isEmpty(draftText) ? null : draftText;
        ok(cb);
        notifyConversation(loginUser, peer, c, false);
    }

    // ---- messages ----

    static synchronized void sendMessage(V2TIMMessage msg, String receiver, V2TIMValueCallback<V2TIMMessage> cb) {
        if (notLoggedIn(cb)) return;
        if (msg == null || msg.msgID != null || TextUtils.isEmpty(receiver)) {
            fail(cb, ERR_INVALID_PARAMETERS, "invalid message or receiver");
            return;
        }
        if (blocked(receiver, loginUser)) {
            fail(cb, ERR_IN_PEER_BLACKLIST, "blocked by the receiver");
            return;
        }
        deliver(msg, loginUser, receiver);
        ok(cb, msg);
    }

    static synchronized void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg,
                                                      V2TIMValueCallback<List<V2TIMMessage>> cb) {
        if (notLoggedIn(cb)) return;
        if (TextUtils.isEmpty(userID) || count <= 0) {
            fail(cb, ERR_INVALID_PARAMETERS, "invalid userID or count");
            return;
        }
        Conv c = convs(loginUser).get(userID);
        long cleared = c == null ? 0 : c.clearedSeq;
        List<V2TIMMessage> pair = messages.getOrDefault(pairKey(loginUser, userID), new ArrayList<>());
        List<V2TIMMessage> result = new ArrayList<>();
        for (int i = pair.size() - 1; i >= 0 && result.size() < count; i--) {
            V2TIMMessage m = pair.get(i);
            if (m.seq > cleared && (lastMsg == null || m.seq < lastMsg.seq)) {
                result.add(m);
            }
        }
        ok(cb, result);
    }

    static synchronized void markC2CMessageAsRead(String userID, V2TIMCallback cb) {
        if (notLoggedIn(cb)) return;
        Conv c = convs(loginUser).get(userID);
        ok(cb);
        if (c != null && c.exists && c.unread > 0) {
            c.unread = 0;
            notifyConversation(loginUser, userID, c, false);
            notifyTotal(loginUser);
        }
    }

    static synchronized void clearC2CHistoryMessage(String userID, V2TIMCallback cb) {
        if (notLoggedIn(cb)) return;
        if (TextUtils.isEmpty(userID)) {
            fail(cb, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        Conv c = convs(loginUser).get(userID);
        ok(cb);
        if (c != null) {
            boolean hadUnread = c.unread > 0;
            c.clearedSeq = seq;
            c.unread = 0;
            if (c.exists) notifyConversation(loginUser, userID, c, false);
            if (hadUnread) notifyTotal(loginUser);
        }
    }

    // ---- black list ----

    static synchronized void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> cb) {
        if (notLoggedIn(cb)) return;
        List<V2TIMFriendInfo> list = new ArrayList<>();
        for (String id : blackList(loginUser)) {
            list.add(new V2TIMFriendInfo(id));
        }
        ok(cb, list);
    }

    static synchronized void changeBlackList(List<String> userIDList, boolean add,
                                             V2TIMValueCallback<List<V2TIMFriendOperationResult>> cb) {
        if (notLoggedIn(cb)) return;
        if (userIDList == null || userIDList.isEmpty()) {
            fail(cb, ERR_INVALID_PARAMETERS, "userIDList is empty");
            return;
        }
        List<V2TIMFriendOperationResult> results = new ArrayList<>();
        for (String id : userIDList) {
            if (TextUtils.isEmpty(id)) {
                results.add(new V2TIMFriendOperationResult(id, ERR_INVALID_PARAMETERS));
                continue;
            }
            if (add) blackList(loginUser).add(id);
            else blackList(loginUser).remove(id);
            results.add(new V2TIMFriendOperationResult(id, 0));
        }
        ok(cb, results);
    }

    // ---- internals (callers hold the lock) ----

    private static V2TIMMessage deliver(V2TIMMessage msg, String from, String to) {
        msg.seq = ++seq;
        // The real SDK assigns its own message IDs, so nothing should depend on this msg_ pattern.
        msg.msgID = "msg_" + msg.seq;
        msg.sender = from;
        msg.receiver = to;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.computeIfAbsent(pairKey(from, to), k -> new ArrayList<>()).add(msg);
        for (String owner : from.equals(to) ? new String[]{from} : new String[]{from, to}) {
            String peer = owner.equals(from) ? to : from;
            Conv c = convs(owner).computeIfAbsent(peer, k -> new Conv());
            boolean isNew = !c.exists;
            c.exists = true;
            c.lastSeq = msg.seq;
            boolean incoming = owner.equals(to) && !from.equals(to);
            if (incoming) c.unread++;
            if (owner.equals(loginUser)) {
                notifyConversation(owner, peer, c, isNew);
                if (incoming) {
                    notifyTotal(owner);
                    post(() -> {
                        for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(msg);
                    });
                }
            }
        }
        return msg;
    }

    private static void notifyConversation(String owner, String peer, Conv c, boolean isNew) {
        List<V2TIMConversation> list = new ArrayList<>();
        list.add(snapshot(owner, peer, c));
        post(() -> {
            for (V2TIMConversationListener l : conversationListeners) {
                if (isNew) l.onNewConversation(list);
                else l.onConversationChanged(list);
            }
        });
    }

    private static void notifyTotal(String owner) {
        long total = totalUnread(owner);
        post(() -> {
            for (V2TIMConversationListener l : conversationListeners) l.onTotalUnreadMessageCountChanged(total);
        });
    }

    private static V2TIMConversation snapshot(String owner, String peer, Conv c) {
        V2TIMMessage last = null;
        List<V2TIMMessage> pair = messages.get(pairKey(owner, peer));
        if (pair != null && !pair.isEmpty() && pair.get(pair.size() - 1).seq > c.clearedSeq) {
            last = pair.get(pair.size() - 1);
        }
        V2TIMUserFullInfo p = profiles.get(peer);
        String name = p != null && !TextUtils.isEmpty(p.nickName) ? p.nickName : peer;
        return new V2TIMConversation(peer, name, p == null ? null : p.faceUrl, c.unread, last, c.draft);
    }

    private static long totalUnread(String owner) {
        long total = 0;
        for (Conv c : convs(owner).values()) {
            if (c.exists) total += c.unread;
        }
        return total;
    }

    private static Map<String, Conv> convs(String owner) {
        return conversations.computeIfAbsent(owner, k -> new HashMap<>());
    }

    private static Set<String> blackList(String owner) {
        return blackLists.computeIfAbsent(owner, k -> new LinkedHashSet<>());
    }

    private static boolean blocked(String owner, String other) {
        Set<String> set = blackLists.get(owner);
        return set != null && set.contains(other);
    }

    private static V2TIMUserFullInfo profile(String userID) {
        return profiles.computeIfAbsent(userID, k -> {
            V2TIMUserFullInfo p = new V2TIMUserFullInfo();
            p.userID = k;
            return p;
        });
    }

    private static String peerOf(String conversationID) {
        if (conversationID == null || !conversationID.startsWith(C2C_PREFIX)
                || conversationID.length() == C2C_PREFIX.length()) {
            return null;
        }
        return conversationID.substring(C2C_PREFIX.length());
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) <= 0 ? a + '\n' + b : b + '\n' + a;
    }

    private static boolean notLoggedIn(Object cb) {
        if (loginUser != null) return false;
        if (cb instanceof V2TIMCallback) fail((V2TIMCallback) cb, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        else if (cb instanceof V2TIMValueCallback) fail((V2TIMValueCallback<?>) cb, ERR_SDK_NOT_LOGGED_IN, "not logged in");
        return true;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void ok(V2TIMCallback cb) {
        if (cb != null) post(cb::onSuccess);
    }

    static void fail(V2TIMCallback cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }

    static <T> void ok(V2TIMValueCallback<T> cb, T value) {
        if (cb != null) post(() -> cb.onSuccess(value));
    }

    static void fail(V2TIMValueCallback<?> cb, int code, String desc) {
        if (cb != null) post(() -> cb.onError(code, desc));
    }
}
