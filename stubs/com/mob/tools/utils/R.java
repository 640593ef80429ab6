// Stand-in for the MobAPI tools' resource lookup (not the vendor's code).
package com.mob.tools.utils;

import android.content.Context;

public class R {

	/** Id of the app's string resource with that name, 0 when there is none. */
	public static int getStringRes(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
