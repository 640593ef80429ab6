/*
 * Drives ShareUtil.share under Robolectric. Each test starts from a freshly shown share panel and
 * an empty MobclickAgent event list. The tests check the media set for each platform, the
 * three-item chooser, and the toast and analytics event that each share result produces.
 */
package com.cynerex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;

import com.cynerex.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareUtilTest {

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The event list is reached through the class, so it outlives a single test; it is emptied
        // before share records its entry event.
        MobclickAgent.events.clear();
        // The title is empty and the image null. The test still expects WeChat to get a fixed
        // title, the circle an empty one, and Sina the text joined to the link with the launcher
        // icon.
        new ShareUtil().share(activity, "", "正文", null, "http://127.0.0.1/n/1");
    }

    @Test
    public void sharePanelOffersThreePlatformsAndPostsThePickedOne() {
        UMSocialService controller = ShareUtil.getmController();
        assertEquals("老师好", controller.getShareMedia(SHARE_MEDIA.WEIXIN).title);
        assertEquals("", controller.getShareMedia(SHARE_MEDIA.WEIXIN_CIRCLE).title);
        assertEquals("正文 http://127.0.0.1/n/1", controller.getShareMedia(SHARE_MEDIA.SINA).text);
        assertEquals(R.drawable.ic_launcher, controller.getShareMedia(SHARE_MEDIA.SINA).image.source);

        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(new CharSequence[] {"微信", "微信朋友圈", "新浪微博"}, shadowOf(panel).getItems());
        // Item 2 is the third entry, Sina Weibo. Idling the main looper lets queued main-thread
        // work run before the toast and events are read.
        shadowOf(panel).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Expected order is panel entry, Weibo success, then panel back.
        assertEquals(Arrays.asList("fenxiangceng_enter", "fenxiangceng_weibo_chenggong", "fenxiangceng_back"),
                MobclickAgent.events);
    }

    @Test
    public void failedResultsGiveTheirToastAndFailureEvent() {
        // Each row holds platform, result code, expected toast and expected event. 40000 reads as
        // a cancel, 40002 as a retry failure, and 500 is shown with its raw code.
        Object[][] cases = {
                {SHARE_MEDIA.WEIXIN, 40000, "取消分享", "fenxiangceng_weixin_shibai"},
                {SHARE_MEDIA.WEIXIN_CIRCLE, 40002, "分享失败,请您重试", "fenxiangceng_pengyouquan_shibai"},
                {SHARE_MEDIA.SINA, 500, "分享失败, errorCode:500", "fenxiangceng_weibo_shibai"}};
        for (Object[] c : cases) {
            // Cleared per case so each row's event list holds only that result's event.
            MobclickAgent.events.clear();
            ShareUtil.getmController().postShare((SHARE_MEDIA) c[0], (Integer) c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
            assertEquals(Arrays.asList(c[3]), MobclickAgent.events);
        }
    }
}
