/*
 * Read-only message data with a sender profile, exposed as an IMsg item.
 */
package com.brirelio.basemodule.bean.users;

import java.io.Serializable;

/** A message of the message centre; type is an MsgType value. */
public class MsgBean implements Serializable, IMsg {

    private String id;
    private int type;
    private String content;
    private String createdAt;
    private ProfileBean fromProfile;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ProfileBean getFromProfile() {
        return fromProfile;
    }

    @Override
    public int getItemType() {
        // Always 0, whatever the type field holds, so every MsgBean reports the same item type.
        return 0;
    }
}
