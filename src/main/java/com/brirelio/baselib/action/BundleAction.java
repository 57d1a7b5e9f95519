/*
 * Default methods that read typed values out of whatever Bundle the implementor returns from
 * getBundle. Each getter calls getBundle afresh and, when it is null, returns the supplied default
 * (0, false or null) instead of touching the bundle.
 */
package com.brirelio.baselib.action;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @introduce Bundle参数管理接口
 */
public interface BundleAction {

    /**
     * The only abstract member; it may return null, which every getter below treats as an absent
     * value.
     */
    Bundle getBundle();

    /**
     * One-argument numeric and boolean getters delegate to their two-argument forms with 0 or
     * false, so a missing key and a null bundle both give that value.
     */
    default int getInt(String key) {
        return getInt(key, 0);
    }

    default int getInt(String key, int defValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defValue;
        }
        return bundle.getInt(key, defValue);
    }

    default long getLong(String key) {
        return getLong(key, 0);
    }

    default long getLong(String key, int defValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defValue;
        }
        return bundle.getLong(key, defValue);
    }

    default float getFloat(String key) {
        return getFloat(key, 0);
    }

    default float getFloat(String key, int defValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defValue;
        }
        return bundle.getFloat(key, defValue);
    }

    default double getDouble(String key) {
        return getDouble(key, 0);
    }

    default double getDouble(String key, int defValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defValue;
        }
        return bundle.getDouble(key, defValue);
    }

    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    default boolean getBoolean(String key, boolean defValue) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return defValue;
        }
        return bundle.getBoolean(key, defValue);
    }

    /**
     * Reference getters take no default: null covers both a null bundle and a missing key.
     */
    default String getString(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getString(key);
    }

    default <P extends Parcelable> P getParcelable(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getParcelable(key);
    }

    default <S extends Serializable> S getSerializable(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        // The cast to S is unchecked, so a stored value of another type only fails where the
        // caller assigns the result.
        return (S) bundle.getSerializable(key);
    }

    default ArrayList<String> getStringArrayList(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getStringArrayList(key);
    }

    default ArrayList<Integer> getIntegerArrayList(String key) {
        Bundle bundle = getBundle();
        if (bundle == null) {
            return null;
        }
        return bundle.getIntegerArrayList(key);
    }
}
