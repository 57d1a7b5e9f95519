/*
 * run reads "log" as a JSON string, copies each of its keys with its value as a string into
 * MoeReporter.INSTANCE, then calls report. It always returns "", and onResult is empty, so the
 * page never gets a reply.
 */
package com.brirelio.basemodule.fragment.web.actions;

import com.brirelio.basemodule.event.MoeReporter;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLogTask extends BaseJsBridgeTask {
    @Override
    public String run(String param) {
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (jsonObject.has("log")) {
                String log = jsonObject.getString("log");
                JSONObject logJsonObject = new JSONObject(log);
                Iterator<String> keys = logJsonObject.keys();
                MoeReporter reporter = MoeReporter.INSTANCE;
                while (keys.hasNext()) {
                    String key = keys.next();
                    // optString turns every value into text, including numbers and nested objects.
                    reporter.put(key, logJsonObject.optString(key));
                }
                // Reporting happens only when "log" exists and parses; a parse error skips it.
                reporter.report();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onResult(String callback) {

    }
}
