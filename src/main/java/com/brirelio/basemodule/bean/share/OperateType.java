/*
 * Four non-share actions a SharePopupBean entry can carry.
 */
package com.brirelio.basemodule.bean.share;

public enum OperateType {
    COPY,
    EDIT,
    DELETE,
    REPORT
}
