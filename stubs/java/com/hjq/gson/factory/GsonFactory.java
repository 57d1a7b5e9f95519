package com.hjq.gson.factory;

import com.google.gson.Gson;

/**
 * Stand-in for getActivity's GsonFactory (JitPack only): hands out one shared, real Gson.
 */
public final class GsonFactory {

    private static volatile Gson sGson;

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        if (sGson == null) {
            synchronized (GsonFactory.class) {
                if (sGson == null) {
                    // Plain Gson, unlike the library's GsonFactory, which registers type adapters
                    // that tolerate JSON values of the wrong type instead of failing on them.
                    sGson = new Gson();
                }
            }
        }
        return sGson;
    }
}
