package com.huantansheng.easyphotos.callback;

/** Stand-in for EasyPhotos' SimpleSelectCallback (library not served): a SelectCallback that ignores cancel. */
public abstract class SimpleSelectCallback extends SelectCallback {

    @Override
    public void onCancel() {
    }
}
