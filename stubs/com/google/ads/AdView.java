// Stand-in for the legacy ad SDK's banner view: ad services are not rebuilt here, so it shows no ad.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View
{
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
	}

	/**
	 * Empty here; the SDK's loadAd requests an ad.
	 */
	public void loadAd(AdRequest request)
	{
	}
}
