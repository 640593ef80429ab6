// Stand-in for the share SDK's listener types, written from ShareUtil's use (not the vendor's code).
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity);
    }

    public interface UMShareBoardListener {
        void onShow();

        void onDismiss();
    }
}
