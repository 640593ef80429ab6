// Stand-in for the share SDK's WeChat handler: addToSocialSDK makes WeChat friends, or Moments once
// set to circle, a platform of the panel (not the vendor's code).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

public class UMWXHandler {
    private boolean circle;

    public UMWXHandler(Context context, String appId, String appSecret) {
    }

    /** The stand-in compresses nothing, so it has no toast to show or hide. */
    public void showCompressToast(boolean show) {
    }

    public void setToCircle(boolean circle) {
        this.circle = circle;
    }

    public void addToSocialSDK() {
        UMSocialService.sdkPlatforms.add(circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
    }
}
