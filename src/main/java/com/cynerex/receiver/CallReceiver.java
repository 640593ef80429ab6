/*
 * Logs an incoming-call broadcast, but returns without acting while DemoHelper reports no account
 * logged in.
 */
package com.cynerex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hx.DemoHelper;
import com.hyphenate.util.EMLog;

public class CallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		//等账号登录成功后处理本receiver
		if(!DemoHelper.getInstance().isLoggedIn()){
			return;
		}

		EMLog.d("CallReceiver", "app received a incoming call");
		
	}


}
