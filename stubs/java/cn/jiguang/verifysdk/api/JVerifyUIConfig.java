/** Stand-in for JiGuang JVerification's JVerifyUIConfig (SDK not served): the auth page's look, kept as named settings. */
package cn.jiguang.verifysdk.api;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JVerifyUIConfig {
    private final Map<String, Object> settings;

    private JVerifyUIConfig(Map<String, Object> settings) {
        this.settings = settings;
    }

    /** A setting by its builder method name, e.g. "setNavColor" (multi-argument setters give a List; addCustomView a List of each call's). */
    public Object get(String name) {
        return settings.get(name);
    }

    public static class Builder {
        private final Map<String, Object> settings = new HashMap<>();

        private Builder put(String name, Object... values) {
            settings.put(name, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Builder setNavColor(int color) { return put("setNavColor", color); }
        public Builder setNavText(String text) { return put("setNavText", text); }
        public Builder setNavReturnImgPath(String path) { return put("setNavReturnImgPath", path); }
        public Builder setNavReturnBtnOffsetX(int dp) { return put("setNavReturnBtnOffsetX", dp); }
        public Builder setLogoImgPath(String path) { return put("setLogoImgPath", path); }
        public Builder setLogoWidth(int dp) { return put("setLogoWidth", dp); }
        public Builder setLogoHeight(int dp) { return put("setLogoHeight", dp); }
        public Builder setLogoOffsetY(int dp) { return put("setLogoOffsetY", dp); }
        public Builder setNumFieldOffsetY(int dp) { return put("setNumFieldOffsetY", dp); }
        public Builder setNumberColor(int color) { return put("setNumberColor", color); }
        public Builder setNumberSize(Number sp) { return put("setNumberSize", sp); }
        public Builder setSloganOffsetY(int dp) { return put("setSloganOffsetY", dp); }
        public Builder setSloganTextColor(int color) { return put("setSloganTextColor", color); }
        public Builder setLogBtnOffsetY(int dp) { return put("setLogBtnOffsetY", dp); }
        public Builder setLogBtnHeight(int dp) { return put("setLogBtnHeight", dp); }
        public Builder setLogBtnText(String text) { return put("setLogBtnText", text); }
        public Builder setLogBtnImgPath(String path) { return put("setLogBtnImgPath", path); }
        public Builder setPrivacyTextCenterGravity(boolean center) { return put("setPrivacyTextCenterGravity", center); }
        public Builder setPrivacyTextSize(int sp) { return put("setPrivacyTextSize", sp); }
        public Builder setPrivacyOffsetY(int dp) { return put("setPrivacyOffsetY", dp); }
        public Builder setPrivacyOffsetX(int dp) { return put("setPrivacyOffsetX", dp); }
        public Builder setPrivacyText(String before, String after) { return put("setPrivacyText", before, after); }
        public Builder setAppPrivacyColor(int baseColor, int linkColor) { return put("setAppPrivacyColor", baseColor, linkColor); }
        public Builder enableHintToast(boolean enable, Toast toast) { return put("enableHintToast", enable, toast); }
        public Builder setCheckedImgPath(String path) { return put("setCheckedImgPath", path); }
        public Builder setUncheckedImgPath(String path) { return put("setUncheckedImgPath", path); }
        public Builder setPrivacyCheckboxSize(int dp) { return put("setPrivacyCheckboxSize", dp); }
        /**
         * Only records the view, flag and callback under "addCustomView", one entry per call.
         * Nothing in this stub places the view or calls the callback, whereas JVerification adds
         * the view to its auth page and calls the callback when the view is clicked.
         */
        @SuppressWarnings("unchecked")
        public Builder addCustomView(View view, boolean finishFlag, JVerifyUIClickCallback callback) {
            ((List<Object>) settings.computeIfAbsent("addCustomView", name -> new ArrayList<>())).add(Arrays.asList(view, finishFlag, callback));
            return this;
        }

        public JVerifyUIConfig build() {
            return new JVerifyUIConfig(new HashMap<>(settings));
        }
    }
}
