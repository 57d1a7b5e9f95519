package com.brirelio.backend;

import com.google.gson.JsonObject;

/**
 * Backend stand-in: the app-wide endpoints (base data, update check, device report, OSS STS).
 * H5 URLs in the base data are relative and get the server's address.
 */
public final class BaseEndpoints implements BackendServer.Module {

    @Override
    public void register(BackendServer server) {
        JsonObject base = server.seed("base");
        server.route("GET", "/v1/publics/baseData", r -> {
            JsonObject data = base.getAsJsonObject("baseData").deepCopy();
            data.addProperty("yfsUrl", absolute(server, data.get("yfsUrl").getAsString()));
            for (String key : new String[]{"yfsUrls", "lotteryUrls"}) {
                JsonObject urls = data.getAsJsonObject(key);
                for (String name : urls.keySet()) {
                    urls.addProperty(name, absolute(server, urls.get(name).getAsString()));
                }
            }
            return data;
        });
        server.route("GET", "/v1/publics/update", r -> base.get("update"));
        server.route("POST", "/v1/publics/devices", r -> {
            JsonObject device = new JsonObject();
            for (String key : new String[]{"deviceId", "brandModel", "osVersion", "channel", "subChannel", "type"}) {
                device.addProperty(key, r.param(key));
            }
            r.require("deviceId", "deviceId 不能为空");
            base.getAsJsonArray("devices").add(device);
            return "ok";
        });
        server.route("POST", "/v1/cs/oss-sts", r -> base.get("sts"));
        server.route("GET", "/v1/publics/codeLocation", r -> "{}");
    }

    private static String absolute(BackendServer server, String url) {
        return url.startsWith("http") || url.isEmpty() ? url : server.baseUrl() + url;
    }
}
