// Stand-in for the MobAPI tools' device id (not the vendor's code): ANDROID_ID, else an id kept for this process.
package com.mob.commons.authorize;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class DeviceAuthorizer {
	private static final String PROCESS_ID = UUID.randomUUID().toString();

	public static String authorize(Context context, MobProduct product) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : PROCESS_ID;
	}
}
