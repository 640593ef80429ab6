// Stand-in for the MobAPI tools' product description (not the vendor's code).
package com.mob.commons.authorize;

public interface MobProduct {
	int getSdkver();

	String getProductTag();

	String getProductAppkey();
}
