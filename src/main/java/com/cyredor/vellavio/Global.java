/*
 * Publishes the application object through getInstance and applies the language saved under
 * "pref_language" at startup and on each configuration change. It opens the local database lazily
 * and installs a Picasso singleton whose request URIs pass through ServerSetting.rewrite. onCreate
 * sets instance before anything else, so code run by AppInitializer.init can already reach it.
 */
package com.cyredor.vellavio;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.cyredor.vellavio.data.DaoMaster;
import com.cyredor.vellavio.data.DatabaseOpenHelper;
import com.cyredor.vellavio.data.DaoSession;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.tencent.stat.StatConfig;

import java.util.Locale;

import app.network.ServerSetting;

public class Global extends Application {
	private static Global instance;
	/** Shared by the screens that place a view above the soft keyboard. */
	public static final KeyboardHelper keyboardHelper = new KeyboardHelper();
	DaoMaster daoMaster;

	private void applyLocale(Configuration config, Locale locale) {
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
	}

	public static Global getInstance() {
		return instance;
	}

	public static DaoSession getDaoSession() {
		// Each call opens a new session on the shared DaoMaster, so entities loaded through
		// separate calls do not share one identity scope.
		return getInstance().getDaoMaster().newSession();
	}

	public SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	}

	public Locale getSavedLocale() {
		// An unset preference keeps the current default. A tag such as "zh" becomes new
		// Locale("zh") and also replaces the JVM default as a side effect.
		Locale locale = Locale.getDefault();
		String tag = getPreferences().getString("pref_language", "");
		if (!tag.equals("")) {
			locale = new Locale(tag);
			Locale.setDefault(locale);
		}
		return locale;
	}

	public void applySavedLocale() {
		Locale locale = getSavedLocale();
		Configuration config = getBaseContext().getResources().getConfiguration();
		applyLocale(config, locale);
	}

	public DaoMaster getDaoMaster() {
		// Opens the writable database named "db" on the first call and reuses the same DaoMaster
		// after that.
		if (daoMaster == null) {
			DatabaseOpenHelper helper = new DatabaseOpenHelper(this, "db", null);
			SQLiteDatabase db = helper.getWritableDatabase();
			daoMaster = new DaoMaster(db);
		}
		return daoMaster;
	}

	public boolean isInited() {
		return getPreferences().getBoolean("pref_inited", false);
	}

	public void markInited() {
		// commit() writes the flag synchronously before returning.
		getPreferences().edit().putBoolean("pref_inited", true).commit();
	}

	public String getStatMid() {
		return StatConfig.getMid(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The saved locale is written into newConfig before super runs, so the base class sees the
		// chosen language instead of the device one.
		Locale locale = getSavedLocale();
		applyLocale(newConfig, locale);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// apply language config
		applySavedLocale();

		// build and register the shared instance with a size-limited downloader
		Picasso.Builder builder = new Picasso.Builder(this);
		// The second argument is the disk cache cap in bytes, here Integer.MAX_VALUE.
		builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
		// The app's server setting (app.network.ServerSetting) for the pictures it loads.
		builder.requestTransformer(request -> request.uri == null ? request
				: request.buildUpon().setUri(Uri.parse(ServerSetting.rewrite(request.uri.toString()))).build());
		Picasso.setSingletonInstance(builder.build());

		AppInitializer.init(this);
	}
}
