/** Stand-in for Umeng push's UMessage (push SDK not served in a matching form): a push message with its public fields. */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String title;
    public String text;
    /** What a click does: {@link #NOTIFICATION_GO_APP} (default) or {@link #NOTIFICATION_GO_CUSTOM}. */
    public String after_open = NOTIFICATION_GO_APP;
    public String custom;
    public Map<String, String> extra = new HashMap<>();
}
