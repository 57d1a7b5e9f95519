/*
 * The list has only a setter here, so callers fill it and the JSON conversion reads it.
 */
package com.brirelio.usermodule.api;

import java.util.List;

/** The JSON body of /v1/cs/messages/view: {"messageIds":[...]}. */
public class ViewMsgJsonBean {

    private List<String> messageIds;

    public void setMessageIds(List<String> messageIds) {
        this.messageIds = messageIds;
    }
}
