/*
 * Describes one entry in a share popup, given either by two local int values or by two remote
 * strings, and optionally tagged with a ShareType or an OperateType. The constructor chosen
 * decides which half is filled: the three int constructors leave remoteUrl and remoteName null,
 * and the string constructor leaves both ints at 0 and both enum fields null.
 */
package com.brirelio.basemodule.bean.share;

import java.io.Serializable;

public class SharePopupBean implements Serializable {

    private ShareType shareType;
    private OperateType operateType;
    private int localImage;
    private int localName;

    private String remoteUrl;
    private String remoteName;

    public SharePopupBean(int localImage, int localName) {
        this.localImage = localImage;
        this.localName = localName;
    }

    /**
     * No constructor sets both shareType and operateType; only the setters can give one entry
     * both.
     */
    public SharePopupBean(ShareType shareType, int localImage, int localName) {
        this.shareType = shareType;
        this.localImage = localImage;
        this.localName = localName;
    }

    public SharePopupBean(OperateType operateType, int localImage, int localName) {
        this.operateType = operateType;
        this.localImage = localImage;
        this.localName = localName;
    }

    /**
     * Remote entries start with no ShareType or OperateType, so code reading either gets null
     * unless a setter adds one later.
     */
    public SharePopupBean(String remoteUrl, String remoteName) {
        this.remoteUrl = remoteUrl;
        this.remoteName = remoteName;
    }

    public int getLocalImage() {
        return localImage;
    }

    public void setLocalImage(int localImage) {
        this.localImage = localImage;
    }

    public int getLocalName() {
        return localName;
    }

    public void setLocalName(int localName) {
        this.localName = localName;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public OperateType getOperateType() {
        return operateType;
    }

    public void setOperateType(OperateType operateType) {
        this.operateType = operateType;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}
