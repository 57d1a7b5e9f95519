/** Stand-in for XPopup's PopupInfo (library not served): the options XPopup.Builder sets on a popup. */
package com.lxj.xpopup.core;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * XPopup's real PopupInfo carries many more options than these.
 */
public class PopupInfo {
    public boolean isDismissOnBackPressed = true;
    public boolean isDismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public int shadowBgColor = 0x7F000000;
    public boolean autoDismiss = true;
    public boolean autoFocusEditText = true;
    public boolean autoOpenSoftInput = false;
    public boolean isMoveUpToKeyboard = true;
    public boolean isDestroyOnDismiss = false;
    public XPopupCallback xPopupCallback;
}
