/*
 * When the accept button is pressed, trims the entered name and refuses it with a toast if it is
 * empty or if userCount has reached MAX_USERS. Otherwise it fills array slot userCount with the
 * name, today's year and day of year and the starting level, raises the count, and saves that user
 * and the count. It then opens the new user's map.
 */
package jfo.project.enione;

import java.util.Calendar;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

// Creates a new user under the next number and opens the map for it
public class NewGameActivity extends Activity implements View.OnClickListener
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newgame);
		findViewById(R.id.Botonaceptarnuevo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String name = ((EditText) findViewById(R.id.Nombrenuevo)).getText().toString().trim();
		int index = StartActivity.userCount;
		// A name of only spaces trims to empty, so " " is refused here.
		if (name.length() == 0)
		{
			Toast.makeText(this, R.string.empty_name, Toast.LENGTH_LONG).show();
		}
		else if (index >= StartActivity.MAX_USERS)
		{
			Toast.makeText(this, R.string.users_full, Toast.LENGTH_LONG).show();
		}
		else
		{
			Calendar today = Calendar.getInstance();
			StartActivity.userNames[index] = name;
			StartActivity.creationYear[index] = today.get(Calendar.YEAR);
			StartActivity.creationDayOfYear[index] = today.get(Calendar.DAY_OF_YEAR);
			StartActivity.level1Progress[index] = StartActivity.startValue;
			StartActivity.userCount = index + 1;
			SharedPreferences.Editor editor = getSharedPreferences(StartActivity.PREFS_NAME, MODE_MULTI_PROCESS|MODE_PRIVATE).edit();
			// The second argument is the array slot and the third is the user number the keys are
			// written under, so the first user is slot 0 and number 1.
			StartActivity.guardausuario(editor, index, index + 1);
			editor.putInt(StartActivity.USER_COUNT_KEY, StartActivity.userCount);
			editor.commit();
			startActivity(new Intent(this, MapActivity.class).putExtra(StartActivity.ACTIVE_USER_KEY, index + 1));
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		StartActivity.volverinicio(this);
	}
}
