/*
 * Opens a social share board for one piece of content and reports what happens through analytics
 * events and toasts. It sets up separate content for WeChat friends, WeChat Moments and Sina
 * Weibo. One UMSocialService is kept in a static field and created lazily by either getmController
 * or share, so each share call reconfigures that same service before opening the board. A single
 * static ShareListener receives post results and uses the activity given by the latest share call.
 */
package com.cynerex.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.cynerex.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareUtil {
	public static UMSocialService mController;
	private static ShareListener shareListener = new ShareListener();

	/**
	 * Creates the service under the "com.umeng.share" descriptor on first use; share makes the
	 * same null check, so whichever runs first creates the instance both then use.
	 */
	public static UMSocialService getmController() {
		if (mController == null) {
			mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		}

		return mController;
	}
	public void share(final Activity activity, String title,
            String content, String imgUrl, String targetUrl) {
		
        if(mController == null) {
            mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        }
        mController.setShareContent(title + "\n" + content + "\n" +targetUrl);
        mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT, SHARE_MEDIA.QZONE,SHARE_MEDIA.QQ);
		mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(activity, "", "");
		// Two handlers are registered with the SDK: this one for friends, and a second one with
		// setToCircle(true) for Moments.
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, "", "");
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// 设置分享文字
		weixinContent.setShareContent(content);
		// A null or empty title is replaced by a fixed default; Weibo gets the same default, while
		// the Moments content below takes the title as given.
		if(TextUtils.isEmpty(title))
		{
			weixinContent.setTitle("老师好");
		}else {

			weixinContent.setTitle(title);
		}
		weixinContent.setTargetUrl(targetUrl);
		// A missing image URL falls back to the launcher drawable; each of the three platform
		// contents repeats this choice.
		if(TextUtils.isEmpty(imgUrl)) {
			weixinContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		} else {
			weixinContent.setShareImage(new UMImage(activity, imgUrl));
		}
		mController.setShareMedia(weixinContent);

		// 设置微信朋友圈分享内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(content);
		// 设置朋友圈title
		circleMedia.setTitle(title);
		if(TextUtils.isEmpty(imgUrl)) {
			circleMedia.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		} else {
			circleMedia.setShareImage(new UMImage(activity, imgUrl));
		}

		circleMedia.setTargetUrl(targetUrl);
		mController.setShareMedia(circleMedia);

		// 设置新浪微博分享内容
		SinaShareContent sinaShareContent = new SinaShareContent();
		sinaShareContent.setShareContent(content + " " + targetUrl);
		if(TextUtils.isEmpty(title))
		{
			sinaShareContent.setTitle("老师好");
		}else {

			sinaShareContent.setTitle(title);
		}
		sinaShareContent.setTargetUrl(targetUrl);
		if(TextUtils.isEmpty(imgUrl)) {
			sinaShareContent.setShareImage(new UMImage(activity, R.drawable.ic_launcher));
		} else {
			sinaShareContent.setShareImage(new UMImage(activity, imgUrl));
		}
		mController.setShareMedia(sinaShareContent);

		// The listener is one static instance, so this replaces the activity stored by any earlier
		// call; toasts and events for later results use this activity.
		shareListener.setActivity(activity);
		mController.registerListener(shareListener);
		// The board listener captures this call's activity and logs one analytics event when the
		// board shows and another when it is dismissed.
		mController.setShareBoardListener(new SocializeListeners.UMShareBoardListener() {

			@Override
			public void onShow() {
				MobclickAgent.onEvent(activity, "fenxiangceng_enter");
			}

			@Override
			public void onDismiss() {
				MobclickAgent.onEvent(activity, "fenxiangceng_back");
			}
		});
      // Opening comes last so the board uses the content and listeners configured above.
      mController.openShare(activity, false);
    }



	/**
	 * Turns each post result into a toast and, for Sina, WeChat and WeChat Moments only, an
	 * analytics event; its activity must be set before a result arrives.
	 */
	public static class ShareListener implements SocializeListeners.SnsPostListener {
		private Activity activity;

		public Activity getActivity() {
			return activity;
		}

		public void setActivity(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// Status 200 shows the success toast and logs the success event for the platform; any
			// other platform gets only the toast.
			if (stCode == 200) {
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
	            if(SHARE_MEDIA.SINA == platform) {
	            	 MobclickAgent.onEvent (activity, "fenxiangceng_weibo_chenggong" );
	            }
	            if(SHARE_MEDIA.WEIXIN == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weixin_chenggong" );
	            }
	            if(SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_pengyouquan_chenggong" );
	            }
			} else if (stCode == 40000) {
				// Status 40000 shows the cancel toast but logs the same failure events as the
				// other non-200 branches.
				Toast.makeText(activity, "取消分享", Toast.LENGTH_SHORT)
						.show();
	            if(SHARE_MEDIA.SINA == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weibo_shibai" );
	            }
	            if(SHARE_MEDIA.WEIXIN == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weixin_shibai" );
	            }
	            if(SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_pengyouquan_shibai" );
	            }
			} else if (stCode == 40002) {
	            // Status 40002 logs the failure event first, then asks the user to retry.
	            if(SHARE_MEDIA.SINA == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weibo_shibai" );
	            }
	            if(SHARE_MEDIA.WEIXIN == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weixin_shibai" );
	            }
	            if(SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_pengyouquan_shibai" );
	            }
				Toast.makeText(activity, "分享失败,请您重试", Toast.LENGTH_SHORT)
						.show();
			} else {
	            // Any other status logs the failure event and shows the raw code, e.g. "分享失败,
	            // errorCode:5001".
	            if(SHARE_MEDIA.SINA == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weibo_shibai" );
	            }
	            if(SHARE_MEDIA.WEIXIN == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_weixin_shibai" );
	            }
	            if(SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
	            	MobclickAgent.onEvent (activity, "fenxiangceng_pengyouquan_shibai" );
	            }
				Toast.makeText(activity, "分享失败, errorCode:" + stCode,
						Toast.LENGTH_SHORT).show();
			}
		}

	}
}
