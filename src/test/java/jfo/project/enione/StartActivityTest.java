/*
 * These Robolectric tests drive StartActivity and every screen its buttons start, opening each
 * started intent through open. They then check SharedPreferences, the StartActivity static arrays
 * and the shadowed MediaPlayers. The helpers chain together: start opens the start screen, click
 * and choose press a view or a row and open what it started, users seeds stored users, and newUser
 * fills in the new-game form. Static state in AppGlobals is reset before each test because it
 * outlives each activity.
 */
package jfo.project.enione;

import static jfo.project.enione.StartActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;

import com.google.ads.AdView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

// Every action of the start screen, launched as Android launches it, through the screens its buttons open
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest
{

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp()
	{
		// Gives every data source empty media info, so shadowed players can be prepared and
		// started without real audio files.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// These statics keep their values from test to test, so they are put back to the values
		// AppGlobals declares.
		AppGlobals.musicPlaying = false;
		AppGlobals.musicEnabled = true;
		AppGlobals.soundEnabled = true;
		// Android N and later refuse preferences that other apps may read or write
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
	}

	// Builds the screen the intent names, accepts the EULA when it shows, and lets the delayed buttons appear
	private Activity open(Intent intent) throws Exception
	{
		// Class.forName on the intent's component lets one helper build any screen; setup takes it
		// through create, start and resume and makes it visible.
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		// The latest dialog may belong to an earlier screen, so isShowing keeps an already
		// dismissed one from being clicked again.
		AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
		if (eula != null && eula.isShowing())
		{
			eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		// 2.5 seconds of simulated time runs everything the screen posted with a shorter delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		return screen;
	}

	private StartActivity start() throws Exception
	{
		return (StartActivity) open(new Intent(app, StartActivity.class));
	}

	private Activity next(Activity screen) throws Exception
	{
		// getNextStartedActivity removes the intent from the queue, and if the screen started
		// nothing, the null intent makes open throw.
		return open(shadowOf(screen).getNextStartedActivity());
	}

	private Activity click(Activity screen, int id) throws Exception
	{
		screen.findViewById(id).performClick();
		return next(screen);
	}

	private Activity choose(Activity list, int position) throws Exception
	{
		((ListActivity) list).getListView().performItemClick(null, position, position);
		return next(list);
	}

	private List<Object> items(Activity list)
	{
		// Reading the rows straight from the adapter lets a test compare the list's strings
		// without drawing any views.
		ListAdapter adapter = ((ListActivity) list).getListAdapter();
		List<Object> items = new ArrayList<Object>();
		for (int position = 0; position < adapter.getCount(); position++)
		{
			items.add(adapter.getItem(position));
		}
		return items;
	}

	private SharedPreferences prefs()
	{
		return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor users(String... names)
	{
		// Only the count and the names under USER_NAME_KEY plus a 1-based number are written. The
		// editor is returned so a test can add scores or solved flags, and nothing is saved until
		// commit.
		SharedPreferences.Editor editor = prefs().edit().putInt(USER_COUNT_KEY, names.length);
		for (int number = 1; number <= names.length; number++)
		{
			editor.putString(USER_NAME_KEY + number, names[number - 1]);
		}
		return editor;
	}

	private Activity newUser(String name) throws Exception
	{
		// The returned screen is the form itself, so callers check afterwards whether it started a
		// map.
		Activity newGame = click(start(), R.id.Botoncomienzoini);
		((EditText) newGame.findViewById(R.id.Nombrenuevo)).setText(name);
		newGame.findViewById(R.id.Botonaceptarnuevo).performClick();
		return newGame;
	}

	private void assertToast(int text)
	{
		assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
	}

	private void assertRefusedWithoutUsers(int button) throws Exception
	{
		// Clearing all preferences leaves the start screen with no users, so the button must show
		// no_users and start nothing.
		prefs().edit().clear().commit();
		StartActivity activity = start();
		activity.findViewById(button).performClick();
		assertToast(R.string.no_users);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void launchShowsTheScreenAndLoadsTheUsers() throws Exception
	{
		users("Ana", "Luis").commit();
		StartActivity activity = start();
		assertEquals("EniOne", activity.getTitle().toString());
		for (int id : new int[] {R.id.Botoncomienzoini, R.id.Botoncargarini, R.id.Botoneliminarini, R.id.Botonmapainicioini, R.id.Botonsalonini, R.id.Botonmenuini, R.id.Exitini})
		{
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
		assertTrue(((LinearLayout) activity.findViewById(R.id.anuncioinicio)).getChildAt(0) instanceof AdView);
		assertEquals(2, userCount);
		// The third slot is still EMPTY_VALUE, which shows that loading stops at the stored count
		// of two.
		assertEquals(Arrays.asList("Ana", "Luis", EMPTY_VALUE), Arrays.asList(userNames).subList(0, 3));
		assertTrue(prefs().getBoolean(ENIONE_INSTALLED_KEY, false));
		// backgroundMusic is a static of StartActivity, so its shadow shows that playback began at
		// launch.
		assertEquals(State.STARTED, shadowOf(backgroundMusic).getState());
	}

	@Test
	public void eulaShowsUntilAcceptedAndRefusingClosesTheScreen() throws Exception
	{
		// Built without open so the dialog stays up and can be refused.
		StartActivity refused = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the main-looper work left by the click before the finishing state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(refused.isFinishing());
		start();
		start();
		// One dialog for the refused launch, one for the first accepted launch; the last launch
		// shows none because acceptance was stored.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void newGameStoresEachUserAndOpensItsMap() throws Exception
	{
		Activity map = next(newUser("Ana"));
		assertEquals("Ana", map.getTitle().toString());
		map.onBackPressed();
		// Pressing back on the map must start the start screen.
		assertTrue(next(map) instanceof StartActivity);
		newUser("Luis");
		Calendar today = Calendar.getInstance();
		assertEquals(2, prefs().getInt(USER_COUNT_KEY, 0));
		assertEquals("Luis", prefs().getString(USER_NAME_KEY + 2, null));
		assertEquals(today.get(Calendar.YEAR), prefs().getInt(USER_CREATION_YEAR_KEY + 2, 0));
		assertEquals(today.get(Calendar.DAY_OF_YEAR), prefs().getInt(USER_CREATION_DAY_KEY + 2, 0));
		// NewGame stores startValue as the level, so a new user's saved level must equal
		// DEFAULT_LEVEL.
		assertEquals(DEFAULT_LEVEL, prefs().getInt(LEVEL1_KEY + 2, 0));
		start();
		assertEquals(Arrays.asList("Ana", "Luis", EMPTY_VALUE), Arrays.asList(userNames).subList(0, 3));
	}

	@Test
	public void newGameRefusesAnEmptyNameAndAFullList() throws Exception
	{
		assertNull(shadowOf(newUser(" ")).getNextStartedActivity());
		assertToast(R.string.empty_name);
		// Nothing is written for a refused name, not even the count.
		assertFalse(prefs().contains(USER_COUNT_KEY));
		String[] names = new String[MAX_USERS];
		Arrays.fill(names, "Ana");
		// Storing MAX_USERS names fills the list once the start screen loads them, so the next
		// name is refused and the stored count stays at the limit.
		users(names).commit();
		assertNull(shadowOf(newUser("Luis")).getNextStartedActivity());
		assertToast(R.string.users_full);
		assertEquals(MAX_USERS, prefs().getInt(USER_COUNT_KEY, 0));
	}

	@Test
	public void loadGameListsTheUsersAndOpensTheChosenMap() throws Exception
	{
		// Keys are a part's solved key plus the user number, NUM_KEY and the slot; user 2 gets
		// slots 0 and 19 of part one and slot 5 of part two, which the map shows as 2, 1, 0 and 0.
		users("Ana", "Luis").putBoolean(ENIGMA1_SOLVED_KEY + 2 + NUM_KEY + 0, true).putBoolean(ENIGMA1_SOLVED_KEY + 2 + NUM_KEY + 19, true).putBoolean(ENIGMA2_SOLVED_KEY + 2 + NUM_KEY + 5, true).commit();
		Activity load = click(start(), R.id.Botoncargarini);
		assertEquals(Arrays.asList("Ana", "Luis"), items(load));
		// Row 1 is user number 2, Luis.
		Activity map = choose(load, 1);
		assertEquals("Luis", map.getTitle().toString());
		assertEquals(Arrays.asList("EniOne: 2 of 20 enigmas solved", "EniTwo: 1 of 20 enigmas solved", "EniThree: 0 of 20 enigmas solved", "EniFour: 0 of 20 enigmas solved"), items(map));
		assertRefusedWithoutUsers(R.id.Botoncargarini);
	}

	@Test
	public void deleteUserMovesTheLaterUsersDown() throws Exception
	{
		// Eva, user 3, gets a score and a solved slot, so after row 1 is deleted both must appear
		// under number 2.
		users("Ana", "Luis", "Eva").putInt(USER_SCORE_KEY + 3, 70).putBoolean(ENIGMA3_SOLVED_KEY + 3 + NUM_KEY + 7, true).commit();
		Activity delete = click(start(), R.id.Botoneliminarini);
		assertEquals(Arrays.asList("Ana", "Luis", "Eva"), items(delete));
		assertTrue(choose(delete, 1) instanceof StartActivity);
		assertEquals(2, prefs().getInt(USER_COUNT_KEY, 0));
		assertEquals("Eva", prefs().getString(USER_NAME_KEY + 2, null));
		assertEquals(70, prefs().getInt(USER_SCORE_KEY + 2, 0));
		assertTrue(prefs().getBoolean(ENIGMA3_SOLVED_KEY + 2 + NUM_KEY + 7, false));
		// Returning to the start screen reloads userNames from the shortened list.
		assertEquals(Arrays.asList("Ana", "Eva", EMPTY_VALUE), Arrays.asList(userNames).subList(0, 3));
		assertRefusedWithoutUsers(R.id.Botoneliminarini);
	}

	@Test
	public void mapWithoutUsersShowsNoneSolvedAndWithUsersAsksForOne() throws Exception
	{
		// Even with no users, the map button shows no_users and opens MapActivity, where every
		// part shows 0 solved.
		Activity map = click(start(), R.id.Botonmapainicioini);
		assertToast(R.string.no_users);
		assertTrue(map instanceof MapActivity);
		assertEquals(Arrays.asList("EniOne: 0 of 20 enigmas solved", "EniTwo: 0 of 20 enigmas solved", "EniThree: 0 of 20 enigmas solved", "EniFour: 0 of 20 enigmas solved"), items(map));
		users("Ana").commit();
		// With one user, the map button opens a list first, and choosing row 0 opens Ana's map.
		assertEquals("Ana", choose(click(start(), R.id.Botonmapainicioini), 0).getTitle().toString());
	}

	@Test
	public void hallListsTheUsersBestScoreFirst() throws Exception
	{
		// Scores 10, 90 and 40 sort as Luis, Eva, Ana; Eva has no stored rank and is shown with
		// "----".
		users("Ana", "Luis", "Eva").putInt(USER_SCORE_KEY + 1, 10).putInt(USER_SCORE_KEY + 2, 90).putInt(USER_SCORE_KEY + 3, 40)
			.putString(USER_RANK_KEY + 1, "Novice").putString(USER_RANK_KEY + 2, "Master").commit();
		assertEquals(Arrays.asList("Luis: 90 points, Master", "Eva: 40 points, ----", "Ana: 10 points, Novice"), items(click(start(), R.id.Botonsalonini)));
	}

	private void toggleMusicAndSounds(Activity menu)
	{
		((ListActivity) menu).getListView().performItemClick(null, 0, 0);
		((ListActivity) menu).getListView().performItemClick(null, 1, 1);
	}

	@Test
	public void menuTurnsMusicAndSoundsOffAndOn() throws Exception
	{
		Activity menu = click(start(), R.id.Botonmenuini);
		// Keeps this player so it can be checked after music is turned off.
		MediaPlayer music = backgroundMusic;
		toggleMusicAndSounds(menu);
		// Turning music off ends the player entirely and clears musicPlaying.
		assertEquals(State.END, shadowOf(music).getState());
		assertFalse(AppGlobals.musicPlaying);
		menu.onBackPressed();
		StartActivity activity = (StartActivity) next(menu);
		// Back on the start screen with music off, the background music stays ended.
		assertEquals(State.END, shadowOf(backgroundMusic).getState());
		activity.findViewById(R.id.Botoncargarini).performClick();
		// With sounds off, a button leaves its click sound prepared but not started; with sounds
		// on, it reaches STARTED.
		assertEquals(State.PREPARED, shadowOf(menuButtonSound).getState());
		menu = click(activity, R.id.Botonmenuini);
		toggleMusicAndSounds(menu);
		assertEquals(State.STARTED, shadowOf(backgroundMusic).getState());
		assertTrue(AppGlobals.musicPlaying);
		start().findViewById(R.id.Botoncargarini).performClick();
		assertEquals(State.STARTED, shadowOf(menuButtonSound).getState());
	}

	@Test
	public void exitAndBackFinishAndReleaseThePlayers() throws Exception
	{
		StartActivity activity = start();
		activity.findViewById(R.id.Exitini).performClick();
		assertTrue(activity.isFinishing());
		// Lets whatever the exit button posted within DELAY_SHORT_MS run before all four players
		// are checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DELAY_SHORT_MS));
		for (MediaPlayer player : new MediaPlayer[] {menuButtonSound, continueButtonSound, exitButtonSound, backgroundMusic})
		{
			assertEquals(State.END, shadowOf(player).getState());
		}
		assertFalse(AppGlobals.musicPlaying);
		activity = start();
		// The back key is consumed and, like the exit button, finishes the screen and ends the
		// music.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DELAY_SHORT_MS));
		assertEquals(State.END, shadowOf(backgroundMusic).getState());
		assertFalse(AppGlobals.musicPlaying);
	}

	@Test
	public void eniOneLogoSaysItIsInstalled() throws Exception
	{
		start().findViewById(R.id.Logoenione).performClick();
		assertToast(R.string.app_already_installed);
	}

	@Test
	public void otherLogosOpenTheirStorePageOnlyOnline() throws Exception
	{
		StartActivity activity = start();
		int[] logos = {R.id.Logoenitwo, R.id.Logoenithree, R.id.Logoenifour, R.id.Logoenisixjoker, R.id.Logoenithreejoker};
		String[] apps = {"enitwo", "enithree", "enifour", "enisixjoker", "enithreejoker"};
		for (int logo = 0; logo < logos.length; logo++)
		{
			activity.findViewById(logos[logo]).performClick();
			// Each other logo opens a market URI for its own package.
			assertEquals("market://details?id=jfo.project." + apps[logo], shadowOf(activity).getNextStartedActivity().getDataString());
		}
		// A null active network means offline, so the logo shows the internet toast and starts
		// nothing.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(R.id.Logoenitwo).performClick();
		assertToast(R.string.internet);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
