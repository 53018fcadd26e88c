/*
 * Reads a flag from its own private preferences file and, while that flag is false, shows a dialog
 * that cannot be cancelled. Accepting stores the flag, so later calls show nothing. Refusing
 * finishes the calling activity and leaves the flag unset, so the dialog comes back the next time
 * show runs.
 */
package jfo.project.enione;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

// Shows the end-user licence agreement until it is accepted; refusing it closes the activity
public class Eula
{

	public static final String EULA_PREFS_NAME = "eula";

	public static final String EULA_ACCEPTED_KEY = "eulaaceptada";

	public static void show(final Activity activity)
	{
		final SharedPreferences eulaPrefs = activity.getSharedPreferences(EULA_PREFS_NAME, Activity.MODE_PRIVATE);
		if (!eulaPrefs.getBoolean(EULA_ACCEPTED_KEY, false))
		{
			new AlertDialog.Builder(activity)
				.setTitle(R.string.eula_title)
				.setMessage(R.string.eula_text)
				.setCancelable(false)
				.setPositiveButton(R.string.accept, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						// commit writes synchronously, so the flag is already stored when the next
						// screen calls show.
						eulaPrefs.edit().putBoolean(EULA_ACCEPTED_KEY, true).commit();
					}
				})
				.setNegativeButton(R.string.eula_refuse, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						activity.finish();
					}
				})
				.show();
		}
	}
}
