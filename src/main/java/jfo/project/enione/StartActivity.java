/*
 * Runs the game's start menu. On creation it shows the license dialog and a banner ad, loads every
 * stored user profile from one shared preferences file into static parallel arrays indexed by user
 * slot, and prepares the button sounds and the looping menu music. Clicks and the back key go
 * through onClick and onKeyDown. Most choices open another screen, run the three shell commands
 * that copy the preferences file to a .bak file and set both to mode 660, then finish this screen.
 * Other screens share the static arrays, and guardausuario writes one slot back using the same
 * keys that cargausuarios reads.
 */
package jfo.project.enione;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

/**
 * The same instance is the click listener for every button and logo, so onClick tells them apart
 * by view id.
 */
public class StartActivity extends Activity implements View.OnClickListener

{

	/**
	 * Created in code in onCreate and added to the anuncioinicio container, not declared in the
	 * layout.
	 */
	private AdView adView;

	/**
	 * Handle to the shared preferences file used by cargausuarios; installPrefs opens the same
	 * file.
	 */
	SharedPreferences userPrefs =  null;

	SharedPreferences installPrefs =  null;

	SharedPreferences.Editor prefsEditor = null;

	/**
	 * Name of the preferences file; it is also part of the file paths in the shell commands below,
	 * so changing it moves both.
	 */
	public static final String PREFS_NAME = "systeme01";

	/**
	 * Used inside the joker flag key JOKER_KEY + slot + this + user number, e.g. joker 3 of user
	 * number 2 is "comodin3activouser2".
	 */
	public static final String ACTIVE_USER_KEY = "activouser";

	public static final String LEVEL1_KEY = "nivele1usuarioconfig";

	public static final String LEVEL2_KEY = "nivele2usuarioconfig";

	public static final String LEVEL3_KEY = "nivele3usuarioconfig";

	public static final String LEVEL4_KEY = "nivele4usuarioconfig";

	public static final String SEG1_KEY = "seg1";

	public static final String SEG2_KEY = "seg2";
	
	/**
	 * Enigma keys are built as key + user number + NUM_KEY + enigma slot, e.g. ENIGMA1_SOLVED_KEY
	 * for user index 1, slot 5 gives "enigmaresueltoe1user2num5".
	 */
	public static final String MASTER_ENIGMA_SOLVED_KEY = "enigmaresueltomasteruser";

	public static final String ENIGMA1_SOLVED_KEY = "enigmaresueltoe1user";

	public static final String ENIGMA2_SOLVED_KEY = "enigmaresueltoe2user";

	public static final String ENIGMA3_SOLVED_KEY = "enigmaresueltoe3user";

	public static final String ENIGMA4_SOLVED_KEY = "enigmaresueltoe4user";

	public static final String THREE_JOKERS_KEY = "3comodinesobtenidos";

	public static final String SIX_JOKERS_KEY = "6comodinesobtenidos";
	
	/**
	 * The four installed flags are global keys with no user number suffix, unlike every per-user
	 * key.
	 */
	public static final String ENIONE_INSTALLED_KEY = "enioneinstalada";
	
	public static final String ENITWO_INSTALLED_KEY = "enitwoinstalada";
	
	public static final String ENITHREE_INSTALLED_KEY = "enithreeinstalada";
	
	public static final String ENIFOUR_INSTALLED_KEY = "enifourinstalada";

	public static final String JOKER_KEY = "comodin";

	public static final String TOTAL_ACTIVE_JOKERS_KEY = "totalcomodinesactivos";

	public static final String LAST_USE_YEAR_KEY = "yearlastuse";

	public static final String LAST_USE_DAY_KEY = "dayofyearlastuse";

	public static final String USER_RANK_KEY = "rangousuario";

	public static final String JOKER1_KEY = "comodinobtenidoe1";

	public static final String JOKER2_KEY = "comodinobtenidoe2";

	public static final String JOKER3_KEY = "comodinobtenidoe3";

	public static final String JOKER4_KEY = "comodinobtenidoe4";

	public static final String NUM_KEY = "num";

	/**
	 * Per-user keys get the 1-based user number appended: array index 2 is stored under
	 * "usuarioconfig3".
	 */
	public static final String USER_NAME_KEY = "usuarioconfig";

	public static final String MASTER_QUESTION_LEVEL_KEY = "nivelmasterquestion";

	public static final String USER_SCORE_KEY = "puntuacionusuarioconfig";

	public static final String USER_COUNT_KEY = "numerodeusuarios";

	public static final String USER_CREATION_YEAR_KEY = "yearcreacionusuario";

	public static final String USER_CREATION_DAY_KEY = "dayofyearcreacionusuario";

	/**
	 * Length of every per-user array, so user numbers in keys run from 1 to 10.
	 */
	public static final int MAX_USERS = 10;

	/**
	 * Number of solved flags kept per user for each of the four enigma arrays.
	 */
	public static final int MAX_ENIGMAS = 20;

	/**
	 * Default name and rank for empty or missing user slots.
	 */
	public static final String EMPTY_VALUE = "----";

	/**
	 * Value assigned to startValue each time onCreate runs.
	 */
	public static final int DEFAULT_LEVEL = 1;

	public static final int DEFAULT_DELAY_MS = 250;

	/**
	 * Delay before the sound players are released on exit, giving the exit sound time to start
	 * first.
	 */
	public static final int DELAY_SHORT_MS = 200;
	
	/**
	 * True only after the map button is pressed; reset to false in onCreate and by the other user
	 * buttons.
	 */
	public static boolean mapMode;

	/**
	 * Button sound players are static so other screens can use them; comenzarsonidosbotones
	 * replaces all three together.
	 */
	public static MediaPlayer menuButtonSound;

	public static MediaPlayer exitButtonSound;

	public static MediaPlayer continueButtonSound;
	
	/**
	 * Released and recreated as AppGlobals.musicPlaying changes; see comenzarmusicafondo.
	 */
	public static MediaPlayer backgroundMusic;

	public static int totalActiveJokers[];

	/**
	 * Six joker flags per user, indexed [user][joker].
	 */
	public static Boolean jokerActivated[][];

	/**
	 * Number of stored users. Slots 0 to userCount-1 hold loaded data, and the rest hold defaults.
	 */
	public static int userCount;

	public static String[] userNames;

	public static int[] userScores;

	public static int[] level1Progress;

	public static int[] level2Progress;

	public static int[] level3Progress;

	public static int[] level4Progress;

	/**
	 * Solved flags indexed [user][enigma slot], MAX_ENIGMAS wide.
	 */
	public static Boolean enigma1Solved[][];

	public static Boolean enigma2Solved[][];

	public static Boolean enigma3Solved[][];

	public static Boolean enigma4Solved[][];

	public static int creationYear[];

	public static int creationDayOfYear[];

	public static Boolean threeJokersObtained[];

	public static Boolean sixJokersObtained[];

	public static int lastUseYear[];

	public static int lastUseDayOfYear[];

	public static String userRanks[];

	public static Boolean jokerObtained1[];

	public static Boolean jokerObtained2[];

	public static Boolean jokerObtained3[];

	public static Boolean jokerObtained4[];

	public static int seg1Values[];

	public static int seg2Values[];

	public static int masterQuestionLevel[];
	
	public static Boolean enioneInstalled;
	
	public static Boolean enitwoInstalled;
	
	public static Boolean enithreeInstalled;
	
	public static Boolean enifourInstalled;

	/**
	 * Only one master enigma flag per user, so the inner index is always 0.
	 */
	public static Boolean masterEnigmaSolved[][];

	public static int startValue;

	/**
	 * Set true only by the new game button before NewGameActivity opens.
	 */
	public static boolean startNewGame;

	/**
	 * Loop counters are class-wide, so cargausuarios and guardausuario both overwrite index and
	 * slot.
	 */
	private static int index;

	private static int slot;

	/**
	 * Application context used by the static sound helpers; onCreate must assign it before calling
	 * them.
	 */
	private static Context appContext;

	// Shell commands that back up the preferences file and open both copies for read/write to this app alone
	public static final String[] copyToBackup = {"dd", 

		"if=/data/data/jfo.project.enione/shared_prefs/"+PREFS_NAME+".xml",

		"of=/data/data/jfo.project.enione/shared_prefs/"+PREFS_NAME+".xml.bak",

	"bs=1024"};

	/**
	 * Sets the preferences file to mode 660, read/write for owner and group only.
	 */
	public static final String[] mainFixPerm = {"chmod", "660",

		"/data/data/jfo.project.enione/shared_prefs/"+PREFS_NAME+".xml"};

	/**
	 * Same permission change for the .bak copy made by copyToBackup.
	 */
	public static final String[] bakFixPerm = {"chmod", "660",

	"/data/data/jfo.project.enione/shared_prefs/"+PREFS_NAME+".xml.bak"};

	/**
	 * Runs the command array as a separate process without a shell, and blocks the calling thread
	 * (the UI thread in this class) until it exits.
	 */
	public static void execCommand(String[] command) 
	{
		try 
		{
			Process pr = Runtime.getRuntime().exec(command);
			// A non-zero exit status is only printed to standard error. Exceptions, such as a
			// missing binary, are swallowed, so the caller never learns the command failed.
			int retval = pr.waitFor();
			if (retval != 0)
				System.err.println("Error:" + retval);
		} 
		catch (Exception ex) 
		{
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		Eula.show(this);
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.start);
		setTitle(R.string.start_title);
		// Each button gets this activity as listener; the delayed tasks below make them visible
		// with animations.
		View buttoncomienzoini = findViewById(R.id.Botoncomienzoini);
		buttoncomienzoini.setOnClickListener(this);
		View buttoncargarini = findViewById(R.id.Botoncargarini);
		buttoncargarini.setOnClickListener(this);
		View buttoneliminarini = findViewById(R.id.Botoneliminarini);
		buttoneliminarini.setOnClickListener(this);
		View buttonmapaini = findViewById(R.id.Botonmapainicioini);
		buttonmapaini.setOnClickListener(this);
		View buttonsalonini = findViewById(R.id.Botonsalonini);
		buttonsalonini.setOnClickListener(this);
		View buttonmenuini = findViewById(R.id.Botonmenuini);
		buttonmenuini.setOnClickListener(this);
		View buttonexitini = findViewById(R.id.Exitini);
		buttonexitini.setOnClickListener(this);
		View buttonLogoenione = findViewById(R.id.Logoenione);
		buttonLogoenione.setOnClickListener(this);
		View buttonLogoenitwo = findViewById(R.id.Logoenitwo);
		buttonLogoenitwo.setOnClickListener(this);
		View buttonLogoenithree = findViewById(R.id.Logoenithree);
		buttonLogoenithree.setOnClickListener(this);
		View buttonLogoenifour = findViewById(R.id.Logoenifour);
		buttonLogoenifour.setOnClickListener(this);
		View buttonLogoenisixjoker = findViewById(R.id.Logoenisixjoker);
		buttonLogoenisixjoker.setOnClickListener(this);
		View buttonLogoenithreejoker = findViewById(R.id.Logoenithreejoker);
		buttonLogoenithreejoker.setOnClickListener(this);				
		// Banner ad built in code and placed in the anuncioinicio layout, then a request is
		// started.
		adView = new AdView(this, AdSize.BANNER, "ca-app-pub-0000000000000000/0000000000");
	    LinearLayout layout = findViewById(R.id.anuncioinicio);
	    layout.addView(adView);
	    adView.loadAd(new AdRequest());
		// Flags are reset every time the start screen is created, so a previous choice never
		// carries over.
		startNewGame = false;
		mapMode = false;
		startValue = DEFAULT_LEVEL;
		// Reads users through AppGlobals.context, so this does not depend on appContext being set
		// yet.
		cargausuarios();
		appContext = getApplicationContext();
		// Must come after appContext is assigned, because both helpers create players from it.
		comenzarsonidosbotones();
		comenzarmusicafondo();
		final Animation botabajoini2 = AnimationUtils.loadAnimation(this, R.anim.movizda);
		// The exit button slides in after 2000 ms, the same moment the fifth menu button appears.
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttonexitini.setVisibility(View.VISIBLE);
				buttonexitini.startAnimation(botabajoini2);	
			}
		}, 2000); 	
		final Animation botcent1 = AnimationUtils.loadAnimation(this, R.anim.botonaum);
		final Animation botcent2 = AnimationUtils.loadAnimation(this, R.anim.botonaum);
		final Animation botcent3 = AnimationUtils.loadAnimation(this, R.anim.botonaum);
		final Animation botcent4 = AnimationUtils.loadAnimation(this, R.anim.botonaum);
		final Animation botcent5 = AnimationUtils.loadAnimation(this, R.anim.botonaum);
		final Animation botcent6 = AnimationUtils.loadAnimation(this, R.anim.botonaum);
		// The six menu buttons appear 250 ms apart, at 1000, 1250, 1500, 1750, 2000 and 2250 ms,
		// each with its own animation instance.
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttoncomienzoini.setVisibility(View.VISIBLE);
				buttoncomienzoini.startAnimation(botcent1);	
			}
		}, 1000); 
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttoncargarini.setVisibility(View.VISIBLE);
				buttoncargarini.startAnimation(botcent2);
			}
		}, 1250); 
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttoneliminarini.setVisibility(View.VISIBLE);
				buttoneliminarini.startAnimation(botcent3);
			}
		}, 1500); 
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttonmapaini.setVisibility(View.VISIBLE);
				buttonmapaini.startAnimation(botcent4);
			}
		}, 1750); 
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttonsalonini.setVisibility(View.VISIBLE);
				buttonsalonini.startAnimation(botcent5);
			}
		}, 2000); 
		new Handler().postDelayed(new Runnable(){
			public void run() 
			{			
				buttonmenuini.setVisibility(View.VISIBLE);
				buttonmenuini.startAnimation(botcent6);
			}
		}, 2250);

	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.Exitini:
			// Plays the exit sound now and releases all four players after DELAY_SHORT_MS.
			// Clearing musicPlaying lets the next comenzarmusicafondo create fresh music.
			inistartsoundbutton3();
			new Handler().postDelayed(new Runnable() {
				public void run() 
				{			
					menuButtonSound.release();		
					continueButtonSound.release();
					exitButtonSound.release();
					backgroundMusic.release();
		    		AppGlobals.musicPlaying = false;
				}
			}, DELAY_SHORT_MS);
			// Backup and permission commands run synchronously before finish, so the .bak reflects
			// the file as it is when leaving.
			execCommand(copyToBackup);				
			execCommand(mainFixPerm);
			execCommand(bakFixPerm);	
			finish();     
			break;
		// This game's own logo only shows a notice; the other logos open store pages through the
		// abriraplieni methods.
		case R.id.Logoenione:
			inistartsoundbutton2();
			Toast toastyainstini = Toast.makeText(getApplicationContext(), R.string.app_already_installed, Toast.LENGTH_LONG);
			toastyainstini.setGravity(Gravity.CENTER, 0, 0);
			toastyainstini.show();
			break;
		case R.id.Logoenitwo:
		{
			inistartsoundbutton2();
			abriraplienitwo();	
		}
		break;
		case R.id.Logoenithree:
		{
			inistartsoundbutton2();			
			abriraplienithree();	
		}
		break;
		case R.id.Logoenifour:
		{
			inistartsoundbutton2();		
			abriraplienifour();	
		}
		break;
		case R.id.Logoenisixjoker:
		{
			inistartsoundbutton2();			
			abriraplienisixjoker();	
		}
		break;
		case R.id.Logoenithreejoker:
		{
			inistartsoundbutton2();			
			abriraplienithreejoker();	
		}
		break;
		// Starting a new game needs no existing users, so there is no userCount check here, unlike
		// load and delete.
		case R.id.Botoncomienzoini:
			inistartsoundbutton1();
			startNewGame = true;
			mapMode = false;
			Intent Aini = new Intent(StartActivity.this, NewGameActivity.class);
			startActivity(Aini);
			overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
			execCommand(copyToBackup);				
			execCommand(mainFixPerm);
			execCommand(bakFixPerm);	
			finish();
			break;
		case R.id.Botoncargarini:
			inistartsoundbutton1();
			startNewGame = false;
			mapMode = false;
			// With no users only a notice is shown and the screen stays open; otherwise the next
			// screen opens and this one finishes.
			if (userCount == 0) 
			{
				Toast toastusini = Toast.makeText(getApplicationContext(), R.string.no_users, Toast.LENGTH_LONG);
				toastusini.setGravity(Gravity.CENTER, 0, 0);
				toastusini.show();
			}
			else
			{	
				Intent Bini = new Intent(StartActivity.this, LoadGameActivity.class);
				startActivity(Bini);
				overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
				execCommand(copyToBackup);				
				execCommand(mainFixPerm);
				execCommand(bakFixPerm);	
				finish();
			}
			break;
		case R.id.Botoneliminarini:
			inistartsoundbutton1();
			startNewGame = false;
			mapMode = false;
			if (userCount == 0) 
			{
				Toast toastus = Toast.makeText(getApplicationContext(), R.string.no_users, Toast.LENGTH_LONG);
				toastus.setGravity(Gravity.CENTER, 0, 0);
				toastus.show();
			}
			else
			{	
				Intent Cini = new Intent(StartActivity.this, DeleteUserActivity.class);
				startActivity(Cini);
				overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
				execCommand(copyToBackup);				
				execCommand(mainFixPerm);
				execCommand(bakFixPerm);	
				finish();
			}
			break;
		case R.id.Botonmapainicioini:
			inistartsoundbutton1();
			startNewGame = false;
			mapMode = true;
			// With no users a notice is shown and MapActivity opens anyway. With users,
			// LoadGameActivity opens with mapMode still true for that screen to read.
			if (userCount == 0) 
			{
				Toast toastusini = Toast.makeText(getApplicationContext(), R.string.no_users, Toast.LENGTH_LONG);
				toastusini.setGravity(Gravity.CENTER, 0, 0);
				toastusini.show();
				Intent Dini = new Intent(StartActivity.this, MapActivity.class);
				startActivity(Dini);
				overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
				execCommand(copyToBackup);				
				execCommand(mainFixPerm);
				execCommand(bakFixPerm);	
				finish();
			}
			else
			{
				Intent Bini = new Intent(StartActivity.this,LoadGameActivity.class);
				startActivity(Bini);
				overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
				execCommand(copyToBackup);				
				execCommand(mainFixPerm);
				execCommand(bakFixPerm);	
				finish();
			}
			break;
		case R.id.Botonsalonini:
			inistartsoundbutton1();
			Intent Eini = new Intent(StartActivity.this,HallActivity.class);
			startActivity(Eini);
			overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
			execCommand(copyToBackup);				
			execCommand(mainFixPerm);
			execCommand(bakFixPerm);	
			finish();
			break;
		case R.id.Botonmenuini:
			inistartsoundbutton1();
			Intent Fini = new Intent(StartActivity.this,MenuActivity.class);
			startActivity(Fini);
			overridePendingTransition(R.anim.movdcha, R.anim.smovdcha);
			execCommand(copyToBackup);				
			execCommand(mainFixPerm);
			execCommand(bakFixPerm);	
			finish();
		// Botonmenuini has no break and falls into default, which only breaks, so it behaves the
		// same.
		default:
			break;
		}
	}

	// Loads every stored user; unused slots up to MAX_USERS are filled with empty defaults
	public void cargausuarios()
	{
		// Refreshes the backup and permissions before the file is read.
		execCommand(copyToBackup);				
		execCommand(mainFixPerm);
		execCommand(bakFixPerm);
		// MODE_MULTI_PROCESS makes the file be re-read if another process changed it.
		userPrefs = AppGlobals.context.getSharedPreferences(PREFS_NAME, MODE_MULTI_PROCESS|MODE_PRIVATE);
		// Missing key gives 0, so a first run loads no users and every slot gets defaults.
		userCount = userPrefs.getInt(USER_COUNT_KEY, 0);
		enioneInstalled = userPrefs.getBoolean(ENIONE_INSTALLED_KEY, false);
		enitwoInstalled = userPrefs.getBoolean(ENITWO_INSTALLED_KEY, false);	
		enithreeInstalled = userPrefs.getBoolean(ENITHREE_INSTALLED_KEY, false);	
		enifourInstalled = userPrefs.getBoolean(ENIFOUR_INSTALLED_KEY, false);
		// On the first run the installed flag is committed to the file, and the in-memory copy is
		// set to match.
		if (!enioneInstalled)
		{
		  marcarcomoinstalado();	
		  enioneInstalled=true;
		}
		// All arrays are allocated again on every call, so any in-memory changes not yet saved are
		// dropped.
		userNames = new String[MAX_USERS];
		userScores = new int[MAX_USERS];
		level1Progress = new int[MAX_USERS];
		level2Progress = new int[MAX_USERS];
		level3Progress = new int[MAX_USERS];
		level4Progress = new int[MAX_USERS];
		enigma1Solved = new Boolean[MAX_USERS][MAX_ENIGMAS];
		enigma2Solved = new Boolean[MAX_USERS][MAX_ENIGMAS];
		enigma3Solved = new Boolean[MAX_USERS][MAX_ENIGMAS];
		enigma4Solved = new Boolean[MAX_USERS][MAX_ENIGMAS];
		creationYear = new int[MAX_USERS];
		creationDayOfYear = new int[MAX_USERS];
		threeJokersObtained = new Boolean[MAX_USERS];
		sixJokersObtained = new Boolean[MAX_USERS];
		jokerActivated = new Boolean[MAX_USERS][6];
		totalActiveJokers = new int[MAX_USERS];
		lastUseYear = new int[MAX_USERS];
		lastUseDayOfYear = new int[MAX_USERS];
		userRanks = new String[MAX_USERS];
		jokerObtained1 = new Boolean[MAX_USERS];
		jokerObtained2 = new Boolean[MAX_USERS];
		jokerObtained3= new Boolean[MAX_USERS];
		jokerObtained4 = new Boolean[MAX_USERS];
		seg1Values = new int[MAX_USERS];
		seg2Values = new int[MAX_USERS];
		masterQuestionLevel = new int[MAX_USERS];
		masterEnigmaSolved = new Boolean[MAX_USERS][1];
		// Reads slots 0 to userCount-1 using key suffix index+1. For example, userCount 3 reads
		// numbers 1 to 3 into indices 0 to 2.
		for (index=0; index<userCount; index++)
		{
			userNames[index] = userPrefs.getString(USER_NAME_KEY+(index+1), EMPTY_VALUE);
			userScores[index] = userPrefs.getInt(USER_SCORE_KEY+(index+1), 0);
			level1Progress[index] = userPrefs.getInt(LEVEL1_KEY+(index+1), 0);
			level2Progress[index] = userPrefs.getInt(LEVEL2_KEY+(index+1), 0);
			level3Progress[index] = userPrefs.getInt(LEVEL3_KEY+(index+1), 0);
			level4Progress[index] = userPrefs.getInt(LEVEL4_KEY+(index+1), 0);
			creationYear[index] = userPrefs.getInt(USER_CREATION_YEAR_KEY+(index+1), 0);
			creationDayOfYear[index] = userPrefs.getInt(USER_CREATION_DAY_KEY+(index+1), 0);
			// Inner loop reads all 20 solved flags for each of the four enigma arrays.
			for (slot=0; slot<MAX_ENIGMAS; slot++)
			{
				enigma1Solved[index][slot] = userPrefs.getBoolean(ENIGMA1_SOLVED_KEY+(index+1)+NUM_KEY+slot, false);
				enigma2Solved[index][slot] = userPrefs.getBoolean(ENIGMA2_SOLVED_KEY+(index+1)+NUM_KEY+slot, false);
				enigma3Solved[index][slot] = userPrefs.getBoolean(ENIGMA3_SOLVED_KEY+(index+1)+NUM_KEY+slot, false);
				enigma4Solved[index][slot] = userPrefs.getBoolean(ENIGMA4_SOLVED_KEY+(index+1)+NUM_KEY+slot, false);
			}
			threeJokersObtained[index] = userPrefs.getBoolean(THREE_JOKERS_KEY+(index+1), false);
			sixJokersObtained[index] = userPrefs.getBoolean(SIX_JOKERS_KEY+(index+1), false);
			for (slot=0; slot<6; slot++)
			{
				jokerActivated[index][slot] = userPrefs.getBoolean(JOKER_KEY+slot+ACTIVE_USER_KEY+(index+1), false);
			}
			totalActiveJokers[index] = userPrefs.getInt(TOTAL_ACTIVE_JOKERS_KEY+(index+1), 0);
			lastUseYear[index] = userPrefs.getInt(LAST_USE_YEAR_KEY+(index+1), 0);
			lastUseDayOfYear[index] = userPrefs.getInt(LAST_USE_DAY_KEY+(index+1), 0);
			userRanks[index] = userPrefs.getString(USER_RANK_KEY+(index+1), EMPTY_VALUE);
			jokerObtained1[index] = userPrefs.getBoolean(JOKER1_KEY+(index+1), false);
			jokerObtained2[index] = userPrefs.getBoolean(JOKER2_KEY+(index+1), false);
			jokerObtained3[index] = userPrefs.getBoolean(JOKER3_KEY+(index+1), false);
			jokerObtained4[index] = userPrefs.getBoolean(JOKER4_KEY+(index+1), false);
			seg1Values[index] = userPrefs.getInt(SEG1_KEY+(index+1),0);
			seg2Values[index] = userPrefs.getInt(SEG2_KEY+(index+1),0);
			masterQuestionLevel[index] = userPrefs.getInt(MASTER_QUESTION_LEVEL_KEY+(index+1), 0);
			for (slot=0; slot<1; slot++)
			{
				masterEnigmaSolved[index][slot] = userPrefs.getBoolean(MASTER_ENIGMA_SOLVED_KEY+(index+1)+NUM_KEY+slot, false);
			}
		}
		// Remaining slots get defaults, so every Boolean element is non-null. With userCount 3,
		// indices 3 to 9 are reset; with 0, all ten are.
		for (index=userCount; index<MAX_USERS; index++)
		{
			userNames[index] = EMPTY_VALUE;
			userScores[index] = 0;
			level1Progress[index] = 0;
			level2Progress[index] = 0;
			level3Progress[index] = 0;
			level4Progress[index] = 0;
			creationYear[index] = 0;
			creationDayOfYear[index] = 0;
			for (slot=0; slot<MAX_ENIGMAS; slot++)
			{
				enigma1Solved[index][slot] = false;
				enigma2Solved[index][slot] = false;
				enigma3Solved[index][slot] = false;
				enigma4Solved[index][slot] = false;
			}
			threeJokersObtained[index] = false;
			sixJokersObtained[index] = false;
			for (slot=0; slot<6; slot++)
			{
				jokerActivated[index][slot] = false;
			}
			totalActiveJokers[index] = 0;
			lastUseYear[index] = 0;
			lastUseDayOfYear[index] = 0;
			userRanks[index] = EMPTY_VALUE;
			jokerObtained1[index] = false;
			jokerObtained2[index] = false;
			jokerObtained3[index] = false;
			jokerObtained4[index] = false;
			seg1Values[index] = 0;
			seg2Values[index] = 0;
			masterQuestionLevel[index] = 0;
			for (slot=0; slot<1; slot++)
			{
				masterEnigmaSolved[index][slot] = false;
			}
		}
	}
	
	// Stores the loaded values of the user at index under the given user number: the reverse of cargausuarios
	public static void guardausuario(SharedPreferences.Editor editor, int index, int number)
	{
		// Index picks the array slot and number the key suffix. Index 2 with number 3 writes
		// "usuarioconfig3", which cargausuarios reads back into index 2. Nothing is committed
		// here; the caller must commit or apply the editor.
		editor.putString(USER_NAME_KEY+number, userNames[index]);
		editor.putInt(USER_SCORE_KEY+number, userScores[index]);
		editor.putInt(LEVEL1_KEY+number, level1Progress[index]);
		editor.putInt(LEVEL2_KEY+number, level2Progress[index]);
		editor.putInt(LEVEL3_KEY+number, level3Progress[index]);
		editor.putInt(LEVEL4_KEY+number, level4Progress[index]);
		editor.putInt(USER_CREATION_YEAR_KEY+number, creationYear[index]);
		editor.putInt(USER_CREATION_DAY_KEY+number, creationDayOfYear[index]);
		for (slot=0; slot<MAX_ENIGMAS; slot++)
		{
			// The Boolean elements are unboxed into putBoolean, which needs every element filled,
			// as cargausuarios does.
			editor.putBoolean(ENIGMA1_SOLVED_KEY+number+NUM_KEY+slot, enigma1Solved[index][slot]);
			editor.putBoolean(ENIGMA2_SOLVED_KEY+number+NUM_KEY+slot, enigma2Solved[index][slot]);
			editor.putBoolean(ENIGMA3_SOLVED_KEY+number+NUM_KEY+slot, enigma3Solved[index][slot]);
			editor.putBoolean(ENIGMA4_SOLVED_KEY+number+NUM_KEY+slot, enigma4Solved[index][slot]);
		}
		editor.putBoolean(THREE_JOKERS_KEY+number, threeJokersObtained[index]);
		editor.putBoolean(SIX_JOKERS_KEY+number, sixJokersObtained[index]);
		for (slot=0; slot<6; slot++)
		{
			// Same joker key layout that cargausuarios reads: JOKER_KEY + slot + ACTIVE_USER_KEY +
			// number.
			editor.putBoolean(JOKER_KEY+slot+ACTIVE_USER_KEY+number, jokerActivated[index][slot]);
		}
		editor.putInt(TOTAL_ACTIVE_JOKERS_KEY+number, totalActiveJokers[index]);
		editor.putInt(LAST_USE_YEAR_KEY+number, lastUseYear[index]);
		editor.putInt(LAST_USE_DAY_KEY+number, lastUseDayOfYear[index]);
		editor.putString(USER_RANK_KEY+number, userRanks[index]);
		editor.putBoolean(JOKER1_KEY+number, jokerObtained1[index]);
		editor.putBoolean(JOKER2_KEY+number, jokerObtained2[index]);
		editor.putBoolean(JOKER3_KEY+number, jokerObtained3[index]);
		editor.putBoolean(JOKER4_KEY+number, jokerObtained4[index]);
		editor.putInt(SEG1_KEY+number, seg1Values[index]);
		editor.putInt(SEG2_KEY+number, seg2Values[index]);
		editor.putInt(MASTER_QUESTION_LEVEL_KEY+number, masterQuestionLevel[index]);
		for (slot=0; slot<1; slot++)
		{
			editor.putBoolean(MASTER_ENIGMA_SOLVED_KEY+number+NUM_KEY+slot, masterEnigmaSolved[index][slot]);
		}
	}

	// Opens the start screen again from another screen, which closes
	public static void volverinicio(Activity activity)
	{
		// The new start screen runs onCreate, which reloads all users from the file.
		activity.startActivity(new Intent(activity, StartActivity.class));
		activity.finish();
	}
	
	/**
	 * Writes the global installed flag synchronously with commit, then refreshes the backup so the
	 * .bak copy contains it too.
	 */
	public void marcarcomoinstalado()
    {
    	installPrefs = AppGlobals.context.getSharedPreferences(PREFS_NAME, MODE_MULTI_PROCESS|MODE_PRIVATE);
        prefsEditor = installPrefs.edit();
        prefsEditor.putBoolean(ENIONE_INSTALLED_KEY, true);		
        prefsEditor.commit();
        execCommand(copyToBackup);				
		execCommand(mainFixPerm);
		execCommand(bakFixPerm);
    }
	
	/**
	 * Needs a network. It first tries the store app's market: link; if no app handles it,
	 * startActivity throws and the web page is opened instead. The other store-link methods below
	 * follow the same pattern for their own package ids.
	 */
	public void abriraplienitwo()
	{
		if (existeInternet())
		{
			try
			{
			Intent intentI = new Intent(Intent.ACTION_VIEW);
			intentI.setData(Uri.parse("market://details?id=jfo.project.enitwo"));
			startActivity(intentI);
			}
			catch(Exception e)
			{
			// If this fallback also finds no handler, the exception is not caught here.
			Intent intentII = new Intent(Intent.ACTION_VIEW);
			intentII.setData(Uri.parse("https://play.google.com/store/apps/details?id=jfo.project.enitwo"));
			startActivity(intentII);
			}
		}
		else
		{
			// Without a connection only the internet notice is shown.
			Toast toastI = Toast.makeText(getApplicationContext(), R.string.internet, Toast.LENGTH_LONG);
			toastI.setGravity(Gravity.CENTER, 0, 0);
			toastI.show();	
		}
	}
	
	public void abriraplienithree()
	{
		if (existeInternet())
		{		
			try
			{
			Intent intentIII = new Intent(Intent.ACTION_VIEW);
			intentIII.setData(Uri.parse("market://details?id=jfo.project.enithree"));
			startActivity(intentIII);
			}
			catch(Exception e)
			{
			Intent intentIIII = new Intent(Intent.ACTION_VIEW);
			intentIIII.setData(Uri.parse("https://play.google.com/store/apps/details?id=jfo.project.enithree"));
			startActivity(intentIIII);
			}
		}
		else
		{
			Toast toastIII = Toast.makeText(getApplicationContext(), R.string.internet, Toast.LENGTH_LONG);
			toastIII.setGravity(Gravity.CENTER, 0, 0);
			toastIII.show();	
		}
	}
	
	public void abriraplienifour()
	{
		if (existeInternet())
		{
			try
			{
			Intent intentIIIII = new Intent(Intent.ACTION_VIEW);
			intentIIIII.setData(Uri.parse("market://details?id=jfo.project.enifour"));
			startActivity(intentIIIII);
			}
			catch(Exception e)
			{
			Intent intentIIIIII = new Intent(Intent.ACTION_VIEW);
			intentIIIIII.setData(Uri.parse("https://play.google.com/store/apps/details?id=jfo.project.enifour"));
			startActivity(intentIIIIII);
			}	
		}
		else
		{
			Toast toastIIIII = Toast.makeText(getApplicationContext(), R.string.internet, Toast.LENGTH_LONG);
			toastIIIII.setGravity(Gravity.CENTER, 0, 0);
			toastIIIII.show();	
		}
	}
	
	public void abriraplienithreejoker()
	{
		if (existeInternet())
		{
			try
			{
			Intent intent3j = new Intent(Intent.ACTION_VIEW);
			intent3j.setData(Uri.parse("market://details?id=jfo.project.enithreejoker"));
			startActivity(intent3j);
			}
			catch(Exception e)
			{
			Intent intent33j = new Intent(Intent.ACTION_VIEW);
			intent33j.setData(Uri.parse("https://play.google.com/store/apps/details?id=jfo.project.enithreejoker"));
			startActivity(intent33j);		
			}
		}
		else
		{
			Toast toast3j = Toast.makeText(getApplicationContext(), R.string.internet, Toast.LENGTH_LONG);
			toast3j.setGravity(Gravity.CENTER, 0, 0);
			toast3j.show();	
		}
	}
	
	public void abriraplienisixjoker()
	{
		if (existeInternet())
		{
			try
			{
			Intent intent6j = new Intent(Intent.ACTION_VIEW);
			intent6j.setData(Uri.parse("market://details?id=jfo.project.enisixjoker"));
			startActivity(intent6j);
			}
			catch(Exception e)
			{
			Intent intent66j = new Intent(Intent.ACTION_VIEW);
			intent66j.setData(Uri.parse("https://play.google.com/store/apps/details?id=jfo.project.enisixjoker"));
			startActivity(intent66j);		
			}
		}
		else
		{
			Toast toast6j = Toast.makeText(getApplicationContext(), R.string.internet, Toast.LENGTH_LONG);
			toast6j.setGravity(Gravity.CENTER, 0, 0);
			toast6j.show();	
		}
	}
	
	/**
	 * Returns true when an active network exists and is connected or connecting; no active network
	 * yields null and false.
	 */
	public boolean existeInternet()
	{
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) 
		{
			return true;
		}
		return false;
	}
	
	/**
	 * If the menu sound exists, all three players are released first, since they are always
	 * created together. This avoids leaking players when the helper runs again.
	 */
	static public void comenzarsonidosbotones() 
	{
		if (menuButtonSound != null)
		{
			menuButtonSound.release();
			continueButtonSound.release();
			exitButtonSound.release();
		}
		// Each player is non-looping and uses the shared AppGlobals volume on both channels.
		menuButtonSound = MediaPlayer.create(appContext, R.raw.sbotonmenu);
		menuButtonSound.setLooping(false);	
		menuButtonSound.setVolume(AppGlobals.volume, AppGlobals.volume);
		continueButtonSound = MediaPlayer.create(appContext, R.raw.sbotoncontinuar);
		continueButtonSound.setLooping(false);	
		continueButtonSound.setVolume(AppGlobals.volume, AppGlobals.volume);
		exitButtonSound = MediaPlayer.create(appContext, R.raw.sbotonsalir);
		exitButtonSound.setLooping(false);	
		exitButtonSound.setVolume(AppGlobals.volume, AppGlobals.volume);
	}
	
	/**
	 * Creates music only when none is playing, so opening this screen again does not start a
	 * second overlapping track.
	 */
	static public void comenzarmusicafondo() 
	{
		if (!AppGlobals.musicPlaying)
		{
			backgroundMusic = MediaPlayer.create(appContext, R.raw.menuprincipal);
			backgroundMusic.setLooping(true);
			backgroundMusic.setVolume(AppGlobals.volume, AppGlobals.volume);
			if (AppGlobals.musicEnabled)
			{
			backgroundMusic.start();
    		AppGlobals.musicPlaying=true;
			}
			else
			{
				// When music is disabled the player is created and released at once, and
				// musicPlaying stays false.
				backgroundMusic.release();
				AppGlobals.musicPlaying=false;
			}
		}
	}
	
	/**
	 * Sound helpers play only when sound is enabled and need comenzarsonidosbotones to have
	 * created the players.
	 */
	static public void inistartsoundbutton1() 
	{
		if (AppGlobals.soundEnabled)
		{
			menuButtonSound.start();
		}
	}
	
	static public void inistartsoundbutton2() 
	{
		if (AppGlobals.soundEnabled)
		{
			continueButtonSound.start();
		}
	}
	
	static public void inistartsoundbutton3() 
	{
		if (AppGlobals.soundEnabled)
		{
			exitButtonSound.start();
		}
	}
	
	/**
	 * Releases the music player and clears musicPlaying so a later comenzarmusicafondo will create
	 * a new one.
	 */
	static public void reducirvolumenprogresivofondo() 
	{
		backgroundMusic.release();
		AppGlobals.musicPlaying=false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean toret = false;
		// Back key does the same as the exit button: exit sound, delayed release of the players,
		// backup commands, finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			inistartsoundbutton3();
			new Handler().postDelayed(new Runnable() {
				public void run() 
				{			
					menuButtonSound.release();		
					continueButtonSound.release();
					exitButtonSound.release();
					backgroundMusic.release();
		    		AppGlobals.musicPlaying = false;	
				}
			}, DELAY_SHORT_MS); 
			execCommand(copyToBackup);				
			execCommand(mainFixPerm);
			execCommand(bakFixPerm);	
			finish();
			// Returning true marks the key as handled; other keys go to the default handling.
			toret = true;	
		} 
		else 
		{
			toret = super.onKeyDown(keyCode, event);
		}
		return toret;
	}
	
}
