package com.norlanex;

/** The mobile-data switch that UtilityMethods looks up on the connectivity service. */
interface MobileData {
	/**
	 * The proxy in SilentServiceTest records every call's argument, in order.
	 */
	void setMobileDataEnabled(boolean enabled);
}
