/** Stand-in for XPopup's XPopupCallback (library not served): popup life-cycle events. */
package com.lxj.xpopup.interfaces;

import com.lxj.xpopup.core.BasePopupView;

/**
 * XPopup's own callback also declares beforeDismiss and onBackPressed.
 */
public interface XPopupCallback {
    /** Once, after the popup's own onCreate(). */
    void onCreated(BasePopupView popupView);

    /** Every show, before the show animation. */
    void beforeShow(BasePopupView popupView);

    /** Every show, after the show animation and onShow(). */
    void onShow(BasePopupView popupView);

    /** After the popup was removed and its onDismiss() ran. */
    void onDismiss(BasePopupView popupView);

    /** The soft keyboard's height changed while shown (0 = closed). */
    void onKeyBoardStateChanged(BasePopupView popupView, int height);
}
