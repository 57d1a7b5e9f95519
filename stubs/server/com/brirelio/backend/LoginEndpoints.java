package com.brirelio.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Backend stand-in: the login module's endpoints on users.json. The SMS gateway is played by
 * the server: sms/send makes a 4-digit code, prints it to the log and keeps it in the state
 * (users.smsCodes[cellphone]) until a login uses it. A login with an unknown number makes a new
 * user. One-click login takes the carrier token the JiGuang stand-in hands out ("CM..."), once,
 * for the SIM's number (users.carrierPhone). WeChat and QQ sign-ins answer a login when their
 * openid is bound to a user (users.oauth[openid] = profileId), else the openid for binding a phone;
 * a phone login with openid binds it. Tokens are issued for the profile id.
 */
public final class LoginEndpoints implements BackendServer.Module {

    private final Random random = new Random();

    @Override
    public void register(BackendServer server) {
        JsonObject db = server.seed("users");
        db.add("smsCodes", new JsonObject());
        db.add("usedCarrierTokens", new JsonObject());

        server.route("POST", "/v1/publics/sms/send", r -> {
            String phone = phone(r);
            String code = String.format("%04d", random.nextInt(10000));
            synchronized (db) {
                db.getAsJsonObject("smsCodes").addProperty(phone, code);
            }
            System.out.println("[SMS] " + phone + " 验证码 " + code);
            return "发送成功";
        });
        server.route("POST", "/v1/publics/login", r -> {
            String phone = phone(r);
            String code = r.require("token", "请输入验证码");
            synchronized (db) {
                JsonElement sent = db.getAsJsonObject("smsCodes").get(phone);
                if (sent == null || !sent.getAsString().equals(code)) {
                    throw new BackendServer.ApiError(400, "验证码错误");
                }
                db.getAsJsonObject("smsCodes").remove(phone);
                JsonObject user = userOfPhone(server, phone, r.param("inviteCode"));
                String openid = r.param("openid");
                if (openid != null && !openid.isEmpty()) {
                    db.getAsJsonObject("oauth").addProperty(openid, profileId(user));
                }
                return loginInfo(server, user);
            }
        });
        server.route("POST", "/v1/publics/login-jverification", r -> {
            String token = r.require("loginToken", "一键登录失败");
            synchronized (db) {
                if (!token.startsWith("CM") || db.getAsJsonObject("usedCarrierTokens").has(token)) {
                    throw new BackendServer.ApiError(400, "一键登录失败，请使用其他手机号登录");
                }
                db.getAsJsonObject("usedCarrierTokens").addProperty(token, true);
                return loginInfo(server, userOfPhone(server, db.get("carrierPhone").getAsString(), r.param("inviteCode")));
            }
        });
        server.route("POST", "/v1/cs/logout", r -> {
            server.revokeTokens(r.userId);
            return "ok";
        });
        server.route("POST", "/v1/publics/wechatLogin", r -> oauth(server, "wx-" + r.require("code", "授权失败")));
        server.route("POST", "/v1/publics/qqLogin", r -> {
            r.require("accessToken", "授权失败");
            return oauth(server, "qq-" + r.require("openid", "授权失败"));
        });
    }

    private static String phone(BackendServer.Request r) {
        String phone = r.require("cellphone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(400, "手机号格式不正确");
        }
        return phone;
    }

    /** The user of a phone number; a new one (with a default nickname) when there is none. */
    private static JsonObject userOfPhone(BackendServer server, String phone, String inviteCode) {
        JsonObject db = server.seed("users");
        long maxId = 10000;
        for (JsonElement u : db.getAsJsonArray("users")) {
            JsonObject member = u.getAsJsonObject().getAsJsonObject("member");
            if (phone.equals(member.get("cellphone").getAsString())) {
                return u.getAsJsonObject();
            }
            maxId = Math.max(maxId, Long.parseLong(profileId(u.getAsJsonObject())));
        }
        String id = String.valueOf(maxId + 1);
        JsonObject member = new JsonObject();
        member.addProperty("id", "m" + id);
        member.addProperty("cellphone", phone);
        if (inviteCode != null && !inviteCode.isEmpty()) {
            member.addProperty("inviteCode", inviteCode);
        }
        JsonObject profile = BackendServer.GSON.fromJson("{\"avatarUrl\":\"\",\"bgImgUrl\":\"\",\"birthday\":\"\","
                + "\"gender\":0,\"signature\":\"\",\"postCount\":0,\"starPostCount\":0,\"punishment\":{\"isLimited\":false}}", JsonObject.class);
        profile.addProperty("id", id);
        profile.addProperty("nickname", "萌友" + phone.substring(7));
        JsonObject user = new JsonObject();
        user.add("member", member);
        user.add("profile", profile);
        db.getAsJsonArray("users").add(user);
        return user;
    }

    private static String profileId(JsonObject user) {
        return user.getAsJsonObject("profile").get("id").getAsString();
    }

    /** LoginInfoBean: a new session token, the member with its profile, the IM signature. */
    private static JsonObject loginInfo(BackendServer server, JsonObject user) {
        String id = profileId(user);
        JsonObject memberInfo = new JsonObject();
        memberInfo.add("member", user.get("member").deepCopy());
        memberInfo.add("profile", UserEndpoints.profileFor(server, id, id));
        JsonObject sign = new JsonObject();
        sign.addProperty("userSign", "sig-" + id);
        JsonObject info = new JsonObject();
        info.addProperty("accessToken", server.issueToken(id));
        info.add("memberInfo", memberInfo);
        info.add("imUserSign", sign);
        return info;
    }

    private static JsonObject oauth(BackendServer server, String openid) {
        JsonObject db = server.seed("users");
        synchronized (db) {
            JsonElement bound = db.getAsJsonObject("oauth").get(openid);
            if (bound != null) {
                return loginInfo(server, UserEndpoints.user(server, bound.getAsString()));
            }
            JsonObject bind = new JsonObject();
            bind.addProperty("openid", openid);
            return bind;
        }
    }
}
