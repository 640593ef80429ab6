// Stand-in for the share SDK's platform list: the platforms the app names, with the panel's labels (not the vendor's code).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), SINA("新浪微博"), TENCENT("腾讯微博"), QQ("QQ"), QZONE("QQ空间");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
