package com.brirelio.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in: the app-wide endpoints (base data, update check, device report, OSS STS) and
 * the media: the OSS stand-in's uploads (PUT /oss/bucket/key) are kept and served back under their
 * key (/images/...); seeded pictures are the placeholders in stubs/server-data/backend/images and
 * .../img; anything else is an HTTP 404. H5 URLs in the base data and the STS endpoint are relative
 * and get the server's address.
 */
public final class BaseEndpoints implements BackendServer.Module {

    private static final BackendServer.Raw NOT_FOUND = new BackendServer.Raw(404, "text/plain", new byte[0]);

    @Override
    public void register(BackendServer server) {
        JsonObject base = server.seed("base");
        server.route("GET", "/v1/publics/baseData", r -> {
            JsonObject data = base.getAsJsonObject("baseData").deepCopy();
            data.addProperty("yfsUrl", server.absolute(data.get("yfsUrl").getAsString()));
            for (String key : new String[]{"yfsUrls", "lotteryUrls"}) {
                JsonObject urls = data.getAsJsonObject(key);
                for (String name : urls.keySet()) {
                    urls.addProperty(name, server.absolute(urls.get(name).getAsString()));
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
        server.route("POST", "/v1/cs/oss-sts", r -> {
            JsonObject sts = base.getAsJsonObject("sts").deepCopy();
            sts.addProperty("endPoint", server.absolute(sts.get("endPoint").getAsString()));
            return sts;
        });
        Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        server.route("PUT", "/oss/{bucket}/{*key}", r -> {
            if (!r.param("bucket").equals(base.getAsJsonObject("sts").get("bucket").getAsString())) {
                return NOT_FOUND;
            }
            uploads.put(r.param("key"), r.body);
            return new BackendServer.Raw(200, "text/plain", new byte[0]);
        });
        for (String dir : new String[]{"images", "img"}) {
            server.route("GET", "/" + dir + "/{*path}", r -> picture(uploads, dir + "/" + r.param("path")));
        }
        server.route("GET", "/v1/publics/codeLocation", r -> "{}");
    }

    /** The uploaded bytes of the key, else the seeded picture of that path, else a 404. */
    private static BackendServer.Raw picture(Map<String, byte[]> uploads, String key) {
        String type = URLConnection.guessContentTypeFromName(key);
        byte[] bytes = uploads.get(key);
        if (bytes == null && type != null && !key.contains("..")) { // a file of its own, not a folder
            try (InputStream in = BaseEndpoints.class.getResourceAsStream("/backend/" + key)) {
                bytes = in == null ? null : in.readAllBytes();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return bytes == null ? NOT_FOUND : new BackendServer.Raw(200, type == null ? "application/octet-stream" : type, bytes);
    }
}
