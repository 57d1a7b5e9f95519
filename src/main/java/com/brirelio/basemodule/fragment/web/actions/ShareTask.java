package com.brirelio.basemodule.fragment.web.actions;

import android.app.Activity;

import com.brirelio.basemodule.bean.share.OperateType;
import com.brirelio.basemodule.bean.share.ShareType;
import com.brirelio.basemodule.fragment.popup.ShareOperateCallback;
import com.brirelio.basemodule.fragment.popup.ShareViewPopup;
import com.brirelio.umeng.Platform;
import com.brirelio.umeng.UMClient;
import com.brirelio.umeng.UmengShare;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * run passes the request through unchanged. onResult reads share fields from the nested "params"
 * JSON string, shows a share popup, and on a platform tap calls UMClient.share. The base delivery
 * is never called, so the page gets no reply.
 */
public class ShareTask extends BaseJsBridgeTask {
    @Override
    public void onResult(String jsonParam) {
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            if (!jsonObject.has("params")) {
                // A request without "params" is ignored silently.
                return;
            }

            String params = jsonObject.getString("params");
            // "params" is read as a string and parsed a second time as its own JSON object.
            JSONObject paramObject = new JSONObject(params);

            // optString gives "" for missing keys, so the popup still opens with blank fields.
            String shareTitle = paramObject.optString("shareTitle");
            String shareDesc = paramObject.optString("shareDesc");
            String shareThumbnailUrl = paramObject.optString("shareThumbnailUrl");
            String shareLink = paramObject.optString("shareLink");

            ShareViewPopup.showPopup(mContext, new ShareOperateCallback() {
                @Override
                public void onShareClick(ShareType shareType) {
                    Platform platform;
                    // QQ, WECHAT_CIRCLE and QQ_CIRCLE map to their platforms; every other
                    // ShareType falls back to Platform.WECHAT.
                    switch (shareType) {
                        case QQ:
                            platform = Platform.QQ;
                            break;
                        case WECHAT_CIRCLE:
                            platform = Platform.CIRCLE;
                            break;
                        case QQ_CIRCLE:
                            platform = Platform.QZONE;
                            break;
                        default:
                            platform = Platform.WECHAT;
                            break;
                    }
                    doShare(platform, shareTitle, shareDesc, shareThumbnailUrl, shareLink);
                }

                @Override
                public void onOperateClick(OperateType operateType) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void doShare(Platform platform, String title, String desc, String shareThumbnailUrl, String url) {
        UmengShare.ShareData shareData = new UmengShare.ShareData(mContext);
        shareData.setShareLogo(shareThumbnailUrl);
        shareData.setShareUrl(url);
        shareData.setShareTitle(title);
        shareData.setShareDescription(desc);

        // Sharing runs only when the context is an Activity, and the share result is ignored.
        if (mContext instanceof Activity) {
            UMClient.share((Activity) mContext, platform, shareData, ret -> {
            });
        }
    }

    @Override
    public String run(String param) {
        // The raw request is returned unchanged so that onResult can parse it.
        return param;
    }
}
