/*
 * Application base that acts as a ViewModelStoreOwner, creating one app-wide ViewModelStore in
 * onCreate; getViewModelStore throws if called before onCreate runs.
 */
package com.brirelio.architecture

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.multidex.MultiDexApplication

open class BaseApplication : MultiDexApplication(), ViewModelStoreOwner {
    
    var mAppViewModelStore: ViewModelStore? = null
    
    override fun onCreate() {
        super.onCreate()
        mAppViewModelStore = ViewModelStore()
    }
    
    override fun getViewModelStore(): ViewModelStore {
        return mAppViewModelStore!!
    }
}
