/*
 * Checks the server's published app version and reacts to the Android entry. checkVersion(Context)
 * sends a parameterless GET through requestVersion, takes the "android" value from the response
 * map, turns it into a VersionBean with Gson, and passes it to the private checkVersion overload.
 * That overload compares version codes: an older release does nothing, an equal one may trigger a
 * one-time logout, and a newer one opens UpdatePopup. The prompt is forced when the installed code
 * is below the supported minimum. Optional prompts are limited to one per calendar day by a date
 * string stored in CommonConfig.
 */
package com.brirelio.basemodule.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.brirelio.baselib.utils.StringUtils;
import com.brirelio.baselib.utils.Utils;
import com.brirelio.basemodule.api.BaseNetRequest;
import com.brirelio.basemodule.api.callback.SimpleCallback;
import com.brirelio.basemodule.fragment.popup.UpdatePopup;
import com.brirelio.basemodule.helper.CommonConfig;
import com.brirelio.basemodule.helper.TimeHelper;
import com.brirelio.basemodule.router.RouterHelper;
import com.brirelio.basemodule.service.IAppConfigService;
import com.brirelio.network.entity.PageResponse;
import com.hjq.gson.factory.GsonFactory;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class UpdateManager extends BaseNetRequest {

    /**
     * CommonConfig key that holds the day-formatted date of the last update prompt shown; matching
     * it against today's string suppresses a second optional prompt on the same day.
     */
    static final String KEY_UPDATE = "check_app_new_version";

    protected UpdateManager(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    /**
     * Factory over the protected constructor; the LifecycleOwner is passed straight to
     * BaseNetRequest.
     */
    public static UpdateManager create(LifecycleOwner lifecycleOwner) {
        return new UpdateManager(lifecycleOwner);
    }

    public void checkVersion(final Context context) {
        requestVersion(new SimpleCallback<Map>(Map.class) {
            @Override
            public void onSuccess(PageResponse<Map> response) {
                super.onSuccess(response);
                Map data = response.getData();
                // If the response has no "android" key, or its value is neither a String nor a
                // Map, the method ends here with no prompt and no error.
                if (data.containsKey("android")) {
                    Object androidDataValue = data.get("android");
                    if (androidDataValue instanceof String) {
                        String jsonStr = (String) androidDataValue;
                        VersionBean versionBean = GsonFactory.getSingletonGson().fromJson(jsonStr, VersionBean.class);

                        if (versionBean != null) {
                            UpdateManager.this.checkVersion(context, versionBean);
                        }
                    } else if (androidDataValue instanceof Map) {
                        // A nested object arrives as a Map, so it is turned back into JSON text
                        // and parsed by the same Gson call as the string case.
                        String jsonStr = new JSONObject((Map) androidDataValue).toString();
                        VersionBean versionBean = GsonFactory.getSingletonGson().fromJson(jsonStr, VersionBean.class);

                        if (versionBean != null) {
                            UpdateManager.this.checkVersion(context, versionBean);
                        }
                    }
                }
            }

            // Adds nothing to the base error handling, so a failed request shows no prompt.
            @Override
            public void onError(int errorCode, String message) {
                super.onError(errorCode, message);
            }
        });
    }

    private void checkVersion(Context context, VersionBean versionBean) {
        long curVersion = Utils.getAppVersionCode(context);
        // Both codes arrive as strings and are parsed to longs so they can be compared
        // numerically; the minimum code only decides whether the prompt is forced.
        long miniVersion = StringUtils.parseLong(versionBean.getSupportMiniVersionCode());
        long releaseVersion = StringUtils.parseLong(versionBean.getReleaseVersionCode());

        // Example: installed 12 and release 12 goes on to the logout check; installed 13 and
        // release 12 returns without any action.
        if (releaseVersion <= curVersion) {
            if (releaseVersion == curVersion) {
                IAppConfigService appConfigService = RouterHelper.getAppRouter().getAppConfigService();
                // The logout runs only when the app config service asks for it and has not yet run
                // for this version code; storing curVersion afterwards limits it to once per
                // installed version.
                if (appConfigService != null && appConfigService.needLogout() && CommonConfig.getLogoutVersion() != curVersion) {
                    LoginManager.getInstance().logout();
                    CommonConfig.setLogoutVersion(curVersion);
                }
            }
            return;
        }

        // Example: installed 7, minimum 8 and release 12 gives a forced prompt; installed 10 with
        // the same server data gives an optional one.
        boolean isForceUpdate = curVersion < miniVersion;

        String today = TimeHelper.format(System.currentTimeMillis(), TimeHelper.FORMAT_DAY);
        // Forced prompts skip the once-a-day limit, so they come back on every check until the app
        // is updated.
        if (!isForceUpdate && TextUtils.equals(today, CommonConfig.getString(KEY_UPDATE))) {
            return;
        }

        // Written before the popup opens, including for forced prompts, so the day counts as
        // prompted in both cases.
        CommonConfig.put(KEY_UPDATE, today);

        UpdatePopup.showUpdate(context, isForceUpdate, versionBean.getReleaseVersionEx(), versionBean.getReleaseNote());
    }

    public void requestVersion(SimpleCallback<Map> callback) {
        doGet(Path.BASE_CHECK_VERSION, ParamsBuilder.createNoParams(), callback);
    }

    interface Path {
        String BASE_CHECK_VERSION = "/v1/publics/update";
    }

    /**
     * Gson fills these string fields by name from the "android" JSON; checkVersion reads only the
     * two version codes, releaseVersionEx and releaseNote.
     */
    public static class VersionBean implements Serializable {
        private String platform;
        private String releaseVersion;
        private String releaseVersionCode;
        private String releaseVersionEx;
        private String supportMiniVersion;
        private String supportMiniVersionCode;
        private String releaseNote;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getReleaseVersion() {
            return releaseVersion;
        }

        public void setReleaseVersion(String releaseVersion) {
            this.releaseVersion = releaseVersion;
        }

        public String getReleaseVersionEx() {
            return releaseVersionEx;
        }

        public void setReleaseVersionEx(String releaseVersionEx) {
            this.releaseVersionEx = releaseVersionEx;
        }

        public String getSupportMiniVersion() {
            return supportMiniVersion;
        }

        public void setSupportMiniVersion(String supportMiniVersion) {
            this.supportMiniVersion = supportMiniVersion;
        }

        public String getReleaseNote() {
            return releaseNote;
        }

        public void setReleaseNote(String releaseNote) {
            this.releaseNote = releaseNote;
        }

        public String getReleaseVersionCode() {
            return releaseVersionCode;
        }

        public void setReleaseVersionCode(String releaseVersionCode) {
            this.releaseVersionCode = releaseVersionCode;
        }

        public String getSupportMiniVersionCode() {
            return supportMiniVersionCode;
        }

        public void setSupportMiniVersionCode(String supportMiniVersionCode) {
            this.supportMiniVersionCode = supportMiniVersionCode;
        }

        @Override
        public String toString() {
            return "VersionBean{" +
                    "platform='" + platform + '\'' +
                    ", releaseVersion='" + releaseVersion + '\'' +
                    ", releaseVersionCode='" + releaseVersionCode + '\'' +
                    ", releaseVersionEx='" + releaseVersionEx + '\'' +
                    ", supportMiniVersion='" + supportMiniVersion + '\'' +
                    ", supportMiniVersionCode='" + supportMiniVersionCode + '\'' +
                    ", releaseNote='" + releaseNote + '\'' +
                    '}';
        }
    }
}
