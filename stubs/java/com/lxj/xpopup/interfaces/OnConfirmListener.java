/** Stand-in for XPopup's OnConfirmListener (library not served). */
package com.lxj.xpopup.interfaces;

public interface OnConfirmListener {
    void onConfirm();
}
