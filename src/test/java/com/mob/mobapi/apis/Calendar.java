/*
 * Calendar is an API subclass for the weekday of a date. day hands the date on with ACTION_DAY.
 * The override of a(int, APICallback, Object...) accepts only that action: it appends the date as
 * a date key-value pair and passes the path /calendar/query on. Any other action returns false.
 */
package com.mob.mobapi.apis;

import android.content.Context;

import com.mob.mobapi.API;
import com.mob.mobapi.APICallback;
import com.mob.tools.network.KVPair;

import java.util.ArrayList;

/** An API that a caller puts in com.mob.mobapi.apis: the weekday of a date. */
public class Calendar extends API {
	public static final int ACTION_DAY = 1;

	public Calendar(Context context, String appKey) {
		super(context, appKey);
	}

	@Override
	public String getName() {
		return "Calendar";
	}

	public void day(String date, APICallback cb) {
		a(getName(), ACTION_DAY, cb, date);
	}

	@Override
	protected boolean a(int action, APICallback cb, Object... params) {
		if (action != ACTION_DAY) {
			return false;
		}
		ArrayList<KVPair<String>> values = a();
		values.add(new KVPair<String>("date", (String) params[0]));
		a("/calendar/query", action, values, cb);
		return true;
	}
}
