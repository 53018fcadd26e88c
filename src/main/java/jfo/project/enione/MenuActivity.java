/*
 * Two checkable rows mirror AppGlobals.musicEnabled and soundEnabled. A tap copies the row's new
 * checked state into its flag, and the music row also starts the background music or fades it out
 * through StartActivity.
 */
package jfo.project.enione;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// The options: background music and button sounds, each on or off
public class MenuActivity extends ListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, new String[] {getString(R.string.music), getString(R.string.sounds)}));
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		getListView().setItemChecked(0, AppGlobals.musicEnabled);
		getListView().setItemChecked(1, AppGlobals.soundEnabled);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		if (position == 0)
		{
			// In multiple-choice mode the list view flips the check before this handler runs, so
			// isItemChecked already returns the new state.
			AppGlobals.musicEnabled = l.isItemChecked(0);
			if (AppGlobals.musicEnabled)
			{
				StartActivity.comenzarmusicafondo();
			}
			else
			{
				StartActivity.reducirvolumenprogresivofondo();
			}
		}
		else
		{
			AppGlobals.soundEnabled = l.isItemChecked(1);
		}
	}

	@Override
	public void onBackPressed()
	{
		StartActivity.volverinicio(this);
	}
}
