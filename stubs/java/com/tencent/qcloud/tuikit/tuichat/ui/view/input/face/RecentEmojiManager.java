package com.tencent.qcloud.tuikit.tuichat.ui.view.input.face;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;

/** Stand-in for TUIKit's RecentEmojiManager: keeps serializable collections (the recent emoji) in SharedPreferences. */
public class RecentEmojiManager {
    private static final String PREFS = "tuikit_recent_emoji";
    private final SharedPreferences prefs;

    private RecentEmojiManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static RecentEmojiManager make(Context context) {
        return new RecentEmojiManager(context);
    }

    /** The stored collection, or null if none. */
    public Collection getCollection(String key) throws IOException, ClassNotFoundException {
        String stored = prefs.getString(key, null);
        if (stored == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, Base64.DEFAULT)))) {
            return (Collection) in.readObject();
        }
    }

    public void putCollection(String key, Collection collection) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(collection);
        }
        prefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT)).apply();
    }
}
