/*
 * Describes this SDK to DeviceAuthorizer: a fixed version and tag, plus the wrapped API's app key.
 */
package com.mob.mobapi;

import com.mob.commons.authorize.MobProduct;

class MobAPIProduct implements MobProduct{
	final API api;

	MobAPIProduct(API api) {
		this.api = api;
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
		return api.appKey;
	}

}
