// Stand-in for the share SDK's controller: keeps the default text, the content per platform and the
// panel's platform order; openShare shows the panel as a dialog, and a post's result reaches the
// registered listeners (not the vendor's code).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UMSocialService {

    /** Platforms the SDK can post to: Weibo ones built in, the others once a handler adds them. */
    public static final Set<SHARE_MEDIA> sdkPlatforms = EnumSet.of(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);

    private final Config config = new Config();
    private final Map<SHARE_MEDIA, BaseShareContent> media = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);
    private final List<SocializeListeners.SnsPostListener> postListeners = new ArrayList<SocializeListeners.SnsPostListener>();
    private SocializeListeners.UMShareBoardListener boardListener;
    private String shareContent;

    public void setShareContent(String text) {
        shareContent = text;
    }

    public Config getConfig() {
        return config;
    }

    public void setShareMedia(BaseShareContent content) {
        media.put(content.platform, content);
    }

    public BaseShareContent getShareMedia(SHARE_MEDIA platform) {
        return media.get(platform);
    }

    public void registerListener(SocializeListeners.SnsPostListener listener) {
        if (!postListeners.contains(listener)) {
            postListeners.add(listener);
        }
    }

    public void setShareBoardListener(SocializeListeners.UMShareBoardListener listener) {
        boardListener = listener;
    }

    /** Shows the panel; picking a platform posts its content, which the stand-in keeps, so it answers 200. */
    public void openShare(Activity activity, boolean forceLogin) {
        final List<SHARE_MEDIA> platforms = config.getPlatforms();
        String[] labels = new String[platforms.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = platforms.get(i).label;
        }
        AlertDialog panel = new AlertDialog.Builder(activity).setTitle("分享到")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postShare(platforms.get(which), 200);
                    }
                }).create();
        panel.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (boardListener != null) {
                    boardListener.onDismiss();
                }
            }
        });
        panel.show();
        if (boardListener != null) {
            boardListener.onShow();
        }
    }

    /** Ends a post to the platform with the status code: each registered listener hears onStart and onComplete. */
    public void postShare(SHARE_MEDIA platform, int stCode) {
        BaseShareContent content = media.get(platform);
        SocializeEntity entity = new SocializeEntity(content != null ? content.text : shareContent);
        for (SocializeListeners.SnsPostListener listener : postListeners) {
            listener.onStart();
            listener.onComplete(platform, stCode, entity);
        }
    }

    public static class Config {
        private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
        private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();

        public void removePlatform(SHARE_MEDIA... platforms) {
            removed.addAll(Arrays.asList(platforms));
        }

        public void setPlatformOrder(SHARE_MEDIA... platforms) {
            order.clear();
            order.addAll(Arrays.asList(platforms));
        }

        /** The ordered platforms first, then the rest; only those the SDK has and none removed. */
        List<SHARE_MEDIA> getPlatforms() {
            List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>(order);
            for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
                if (!list.contains(platform)) {
                    list.add(platform);
                }
            }
            list.retainAll(sdkPlatforms);
            list.removeAll(removed);
            return list;
        }
    }
}
