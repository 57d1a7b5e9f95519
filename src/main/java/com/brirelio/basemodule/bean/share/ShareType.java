/*
 * Four share destinations a SharePopupBean entry can name.
 */
package com.brirelio.basemodule.bean.share;

public enum ShareType {
    WECHAT,
    WECHAT_CIRCLE,
    QQ,
    QQ_CIRCLE
}
