/*
 * Assorted helpers: null-or-empty checks, and turning millisecond strings into dates. They also
 * load images through the shared ImageLoader with one placeholder for loading, empty URL and
 * failure, and size a ListView to fit its rows.
 */
package com.cynerex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cynerex.constant.HKNconstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class Utils {

    public static boolean isNullOrEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 毫秒时间串转为 yyyy-MM-dd HH:mm，不是数字时原样返回
     */
    public static String getDate(String time) {
        // Null, empty and non-digit text such as "abc" or "-5" comes back unchanged; only plain
        // digit strings are parsed.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(time)));
    }

    /**
     * 设置了仅 WiFi 加载图片且当前不是 WiFi 时只显示默认图
     */
    public static void displayImageByWifi(Context context, String url, ImageView imageView, int defaultIcon) {
        // The WiFi-only setting defaults to off, so images load on any network until it is
        // switched on.
        if (SafeSharePreferenceUtils.getBoolean(HKNconstant.WIFI_SETTING, false) && !isWifi(context)) {
            imageView.setImageResource(defaultIcon);
            return;
        }
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(defaultIcon).build());
    }

    public static void DisplayCircleImgImage(String url, ImageView imageView, int defaultIcon) {
        ImageLoader.getInstance().displayImage(url, imageView,
                getOptions(defaultIcon).displayer(new CircleBitmapDisplayer()).build());
    }

    /**
     * Memory and disk caching are both on, so repeat displays of a URL can come from cache.
     */
    private static DisplayImageOptions.Builder getOptions(int defaultIcon) {
        return new DisplayImageOptions.Builder().showImageOnLoading(defaultIcon)
                .showImageForEmptyUri(defaultIcon).showImageOnFail(defaultIcon)
                .cacheInMemory(true).cacheOnDisk(true);
    }

    private static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network counts as not WiFi.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * ScrollView 中的 ListView 按所有行的高度展开
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // Measures each row with an unspecified size so it reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
