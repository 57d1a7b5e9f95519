/** Stand-in for Umeng's Xiaomi push channel MiPushRegistar (not served): the in-process push stand-in needs no vendor channel, so registering does nothing. */
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    /**
     * Registering does nothing in this stub, unlike Umeng's Xiaomi channel, which registers the
     * app with Xiaomi push using the given id and key.
     */
    public static void register(Context context, String xiaomiId, String xiaomiKey) {
    }
}
