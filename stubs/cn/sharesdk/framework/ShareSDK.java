// Stand-in for the one-key share SDK's entry point: remembers the context it was started with (not the vendor's code).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }
}
