package com.tencent.qcloud.tuikit.tuichat.util;

import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageManager;
import com.tencent.qcloud.tuicore.util.FileUtil;
import com.tencent.qcloud.tuikit.tuichat.bean.MessageInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Stand-in for TUIKit's ChatMessageInfoUtil: builds MessageInfo (with its IM SDK message) for each kind of input, and back. */
public class ChatMessageInfoUtil {
    private static V2TIMMessageManager manager() {
        return V2TIMManager.getMessageManager();
    }

    public static MessageInfo buildTextMessage(String message) {
        return info(MessageInfo.MSG_TYPE_TEXT, manager().createTextMessage(message), message);
    }

    public static MessageInfo buildTextAtMessage(List<String> atUserList, String message) {
        return info(MessageInfo.MSG_TYPE_TEXT, manager().createTextAtMessage(message, atUserList), message);
    }

    /** duration in milliseconds. */
    public static MessageInfo buildAudioMessage(String recordPath, int duration) {
        MessageInfo info = info(MessageInfo.MSG_TYPE_AUDIO, manager().createSoundMessage(recordPath, duration / 1000), "[语音]");
        info.setDataPath(recordPath);
        return info;
    }

    /** The image is sent as it is (compressed is not applied). */
    public static MessageInfo buildImageMessage(Uri uri, boolean compressed) {
        String path = FileUtil.getPathFromUri(uri);
        MessageInfo info = info(MessageInfo.MSG_TYPE_IMAGE, manager().createImageMessage(path), "[图片]");
        info.setDataUri(uri);
        info.setDataPath(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        info.setImgWidth(Math.max(options.outWidth, 0));
        info.setImgHeight(Math.max(options.outHeight, 0));
        return info;
    }

    /** duration in milliseconds. */
    public static MessageInfo buildVideoMessage(String imgPath, String videoPath, int width, int height, long duration) {
        MessageInfo info = info(MessageInfo.MSG_TYPE_VIDEO,
                manager().createVideoMessage(videoPath, (int) (duration / 1000), imgPath), "[视频]");
        info.setDataPath(imgPath);
        info.setDataUri(videoPath == null ? null : Uri.fromFile(new File(videoPath)));
        info.setImgWidth(width);
        info.setImgHeight(height);
        return info;
    }

    public static MessageInfo buildCustomFaceMessage(int groupId, String faceName) {
        return info(MessageInfo.MSG_TYPE_CUSTOM_FACE,
                manager().createFaceMessage(groupId, faceName.getBytes(StandardCharsets.UTF_8)), "[动画表情]");
    }

    /** MessageInfo of a sent or received IM SDK message, or null for an unknown kind. */
    public static MessageInfo convertTIMMessage(V2TIMMessage msg) {
        if (msg == null) return null;
        switch (msg.getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                return info(MessageInfo.MSG_TYPE_TEXT, msg, msg.getTextElem().getText());
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND: {
                MessageInfo info = info(MessageInfo.MSG_TYPE_AUDIO, msg, "[语音]");
                info.setDataPath(msg.getSoundElem().getPath());
                return info;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE: {
                String path = msg.getImageElem().getPath();
                MessageInfo info = info(MessageInfo.MSG_TYPE_IMAGE, msg, "[图片]");
                info.setDataPath(path);
                info.setDataUri(FileUtil.getUriFromPath(path));
                return info;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO: {
                MessageInfo info = info(MessageInfo.MSG_TYPE_VIDEO, msg, "[视频]");
                info.setDataPath(msg.getVideoElem().getSnapshotPath());
                info.setDataUri(FileUtil.getUriFromPath(msg.getVideoElem().getVideoPath()));
                return info;
            }
            case V2TIMMessage.V2TIM_ELEM_TYPE_FACE:
                return info(MessageInfo.MSG_TYPE_CUSTOM_FACE, msg, "[动画表情]");
            // File, location and custom IM SDK messages fall to this default and give null in this
            // stub, unlike TUIKit, which builds a MessageInfo of the matching type for each of
            // them.
            default:
                return null;
        }
    }

    private static MessageInfo info(int type, V2TIMMessage msg, String extra) {
        MessageInfo info = new MessageInfo();
        info.setMsgType(type);
        info.setTimMessage(msg);
        info.setExtra(extra);
        return info;
    }
}
