package com.mob.mobapi;

import com.mob.commons.authorize.MobProduct;

/**
 * Describes this SDK to DeviceAuthorizer: version 4, tag MOBAPI and the API's app key.
 */
class d implements MobProduct{
	final API a;

	d(API api) {
		this.a = api;
	}

	@Override
	public int getSdkver() {
		return 4;
	}

	/** 产品TAG */
	@Override
	public String getProductTag() {
		return "MOBAPI";
	}

	/** 获取产品的appkey */
	@Override
	public String getProductAppkey() {
		return a.d;
	}

}
