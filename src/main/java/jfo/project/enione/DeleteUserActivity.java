/*
 * Deletes a user by rewriting each later user's saved data one number lower, then storing the
 * count minus one and returning to the start screen.
 */
package jfo.project.enione;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

// Lists the users as LoadGameActivity does; the chosen one is removed and every later user moves down one number
public class DeleteUserActivity extends LoadGameActivity
{

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		SharedPreferences.Editor editor = getSharedPreferences(StartActivity.PREFS_NAME, MODE_MULTI_PROCESS|MODE_PRIVATE).edit();
		// NewGame passes index + 1 as the third argument, so passing index here saves array slot
		// index under number index, one below its own; deleting row 1 of Ana, Luis, Eva saves Eva
		// as user 2.
		for (int index = position + 1; index < StartActivity.userCount; index++)
		{
			StartActivity.guardausuario(editor, index, index);
		}
		editor.putInt(StartActivity.USER_COUNT_KEY, StartActivity.userCount - 1);
		editor.commit();
		StartActivity.volverinicio(this);
	}
}
