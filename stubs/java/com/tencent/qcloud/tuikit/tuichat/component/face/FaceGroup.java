package com.tencent.qcloud.tuikit.tuichat.component.face;

import android.graphics.Bitmap;

import java.util.ArrayList;

/** Stand-in for TUIKit's FaceGroup: a custom face group (id > 0), its tab icon, faces and page grid. */
public class FaceGroup {
    private final int groupId;
    private final Bitmap groupIcon;
    private final ArrayList<Emoji> faces;
    private final int pageColumnCount;
    private final int pageRowCount;

    FaceGroup(int groupId, Bitmap groupIcon, ArrayList<Emoji> faces, int pageColumnCount, int pageRowCount) {
        this.groupId = groupId;
        this.groupIcon = groupIcon;
        this.faces = faces;
        this.pageColumnCount = pageColumnCount;
        this.pageRowCount = pageRowCount;
    }

    public int getGroupId() {
        return groupId;
    }

    public Bitmap getGroupIcon() {
        return groupIcon;
    }

    public ArrayList<Emoji> getFaces() {
        return faces;
    }

    public int getPageColumnCount() {
        return pageColumnCount;
    }

    public int getPageRowCount() {
        return pageRowCount;
    }
}
