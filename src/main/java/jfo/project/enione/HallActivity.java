/*
 * Sorts user indexes by score, highest first, and turns each user's name, score and rank into one
 * hall_entry string for a plain list.
 */
package jfo.project.enione;

import java.util.Arrays;
import java.util.Comparator;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;

// The hall of fame: every user with score and rank, highest score first
public class HallActivity extends ListActivity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Integer[] order = new Integer[StartActivity.userCount];
		for (int index = 0; index < order.length; index++)
		{
			order[index] = index;
		}
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b)
			{
				// Subtracting a's score from b's gives descending order, and Arrays.sort on
				// objects is stable, so equal scores keep user order; scores 10, 90, 40 give the
				// order 1, 2, 0.
				return StartActivity.userScores[b] - StartActivity.userScores[a];
			}
		});
		String[] entries = new String[order.length];
		for (int place = 0; place < order.length; place++)
		{
			entries[place] = getString(R.string.hall_entry, StartActivity.userNames[order[place]], StartActivity.userScores[order[place]], StartActivity.userRanks[order[place]]);
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, entries));
	}

	@Override
	public void onBackPressed()
	{
		StartActivity.volverinicio(this);
	}
}
