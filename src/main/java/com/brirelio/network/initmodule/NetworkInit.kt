/*
 * Keeps a static Application reference; getApp throws a NullPointerException if init has not run
 * first.
 */
package com.brirelio.network.initmodule

import android.app.Application

class NetworkInit {
    companion object {
        var instance: Application? = null

        fun init(app: Application) {
            instance = app
        }

        fun getApp(): Application {
            return instance!!
        }
    }
}
