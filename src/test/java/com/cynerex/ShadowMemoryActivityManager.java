/*
 * Robolectric shadow of ActivityManager that answers process memory queries with fixed figures.
 */
package com.cynerex;

import android.app.ActivityManager;
import android.os.Debug;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * 设备替身：Robolectric 不给进程内存信息，这里按每个 pid 报 12M（以 kB 计）的 dalvikPrivateDirty。
 */
@Implements(ActivityManager.class)
public class ShadowMemoryActivityManager extends ShadowActivityManager {

    @Implementation
    protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
        // One entry per pid, in the same order; an empty pid array gives an empty result.
        Debug.MemoryInfo[] result = new Debug.MemoryInfo[pids.length];
        for (int i = 0; i < pids.length; i++) {
            result[i] = new Debug.MemoryInfo();
            // 12 * 1024 = 12288 for every pid.
            result[i].dalvikPrivateDirty = 12 * 1024;
        }
        return result;
    }
}
