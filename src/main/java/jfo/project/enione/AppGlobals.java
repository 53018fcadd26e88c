/*
 * Every screen reads and writes these static fields directly; context stays null until onCreate
 * runs, and musicPlaying starts false.
 */
package jfo.project.enione;

import android.app.Application;
import android.content.Context;

// The application: holds the context and the sound settings that every screen shares
public class AppGlobals extends Application
{

	public static Context context;

	public static float volume = 1.0f;

	public static boolean musicEnabled = true;

	public static boolean soundEnabled = true;

	public static boolean musicPlaying;

	@Override
	public void onCreate()
	{
		super.onCreate();
		context = this;
	}
}
