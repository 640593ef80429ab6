package com.cynerex;

import android.app.Application;

import com.cynerex.utils.GlobalCache;
import com.cynerex.utils.SafeSharePreferenceUtils;
import com.hx.DemoHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 初始化各个静态工具所需的上下文、图片加载和环信
 */
public class CyneRexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SafeSharePreferenceUtils.init(this);
        GlobalCache.getInstance().setScreenWidth(getResources().getDisplayMetrics().widthPixels);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DemoHelper.getInstance().init(this);
    }
}
