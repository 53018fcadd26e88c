/*
 * Shows the first userCount names from the shared array. A tap opens MapActivity with the 1-based
 * user number and closes this list; DeleteUserActivity reuses the list with its own tap handler.
 */
package jfo.project.enione;

import java.util.Arrays;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

// Lists the users; the chosen one's map opens
public class LoadGameActivity extends ListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Arrays.copyOf(StartActivity.userNames, StartActivity.userCount)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The row position is 0-based, and MapActivity treats 0 as no user, so one is added.
		startActivity(new Intent(this, MapActivity.class).putExtra(StartActivity.ACTIVE_USER_KEY, position + 1));
		finish();
	}

	@Override
	public void onBackPressed()
	{
		StartActivity.volverinicio(this);
	}
}
