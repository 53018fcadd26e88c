/*
 * Reads the user number from the intent, titles the screen with that user's name, and for each of
 * the four parts counts the true slots in that part's solved table, out of MAX_ENIGMAS.
 */
package jfo.project.enione;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

// The map of the four parts, with how many enigmas of each the user (number ACTIVE_USER_KEY, 0 for none) has solved
public class MapActivity extends ListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		int number = getIntent().getIntExtra(StartActivity.ACTIVE_USER_KEY, 0);
		int[] partNames = {R.string.eni_one, R.string.eni_two, R.string.eni_three, R.string.eni_four};
		Boolean[][][] solved = {StartActivity.enigma1Solved, StartActivity.enigma2Solved, StartActivity.enigma3Solved, StartActivity.enigma4Solved};
		String[] parts = new String[partNames.length];
		if (number > 0)
		{
			setTitle(StartActivity.userNames[number - 1]);
		}
		for (int part = 0; part < parts.length; part++)
		{
			int count = 0;
			// Testing number > 0 in the loop condition skips counting for number 0, so every part
			// shows 0 solved and no table is read at index -1.
			for (int slot = 0; number > 0 && slot < StartActivity.MAX_ENIGMAS; slot++)
			{
				// The tables are indexed by part, user index and slot; solved slots 0 and 19 of
				// part one for user 2 give "2 of 20".
				if (solved[part][number - 1][slot])
				{
					count++;
				}
			}
			parts[part] = getString(R.string.map_part, getString(partNames[part]), count, StartActivity.MAX_ENIGMAS);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, parts));
	}

	@Override
	public void onBackPressed()
	{
		StartActivity.volverinicio(this);
	}
}
