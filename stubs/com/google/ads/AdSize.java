// Stand-in for the legacy ad SDK's banner size: ad services are not rebuilt here.
package com.google.ads;

public class AdSize
{
	/**
	 * This has no dimensions, whereas the SDK's BANNER is 320 by 50.
	 */
	public static final AdSize BANNER = new AdSize();
}
