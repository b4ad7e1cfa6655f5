/*
 * Main screen of the app, and the point where a requested ROM download starts. onCreate first
 * builds the UI and, once, acts on any download passed in the intent extras: it starts DownloadService,
 * or asks before replacing a running download. Then it checks the stored settings. If the ROM or
 * version is missing, it hands off to Setup and finishes. Otherwise it links a three-tab TabLayout
 * to the ViewPager. If the stored ROM is one of the configured ones, it also triggers the update
 * receiver, cleans old ROM files and prompts for recovery and root. The file cleanup runs again on
 * every resume.
 */
package com.dravedex.main;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;
import com.dravedex.device.Device;
import com.dravedex.receivers.DownloadReceiver;
import com.dravedex.receivers.UpdateReceiver;
import com.dravedex.services.DownloadService;
import com.dravedex.services.UpdateService;
import com.dravedex.swipe.ViewPagerAdapter;
import com.dravedex.system.FileOperation;
import com.dravedex.system.Permission;
import com.dravedex.ui.UIMain;
import com.dravedex.ui.activities.Preferences;
import com.dravedex.ui.activities.Setup;
import com.dravedex.ui.dialogs.DialogManager;
import com.dravedex.ui.notifications.NotifyManager;
import com.dravedex.util.Constants;
import com.dravedex.util.PreferencesManager;
import com.dravedex.util.Utils;

import java.util.Arrays;

public class Main extends AppCompatActivity {
	
	private DialogManager dm;
	private PreferencesManager prefm;
	private NotificationManager mNotifyManager;
	private SharedPreferences preferences;
	private ViewPager mPager;
	private ActionBar mActionBar;

	private UIMain ui;

	/**
	 * Set from the launching intent's extras when a download is requested; they stay empty
	 * otherwise.
	 */
	private String CURRENT_DOWNLOAD_ROM = "";
	private String CURRENT_DOWNLOAD_URL = "";

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ui = new UIMain(this);
		ui.getUi().registerActionBar(getSupportActionBar(),
				getResources().getString(R.string.app_name), false);
		ui.create();

		// Must be created before the extras check below, because stopDownload builds its dialog
		// from dm.
		dm = new DialogManager(this);

		// A recreated Main (after a rotation, say) has already acted on its launching extras
		Bundle extras = getIntent().getExtras();
		if (extras != null && savedInstanceState == null) {
			String romName = extras.getString(Constants.ROM_NAME_DOWNLOAD);
			// A download is acted on only when a ROM name is present; the URL is passed along
			// as-is, even if null.
			if (romName != null) {
				String url = extras.getString(Constants.ROM_URL_DOWNLOAD);
				
				CURRENT_DOWNLOAD_ROM = romName;
				CURRENT_DOWNLOAD_URL = url;

				// If a download is already running, the user is asked first; start=true makes the
				// OK button launch this new download after stopping the old one.
				if (Utils.isDownloadServiceRunning(this)) {
					stopDownload(romName, url, true);
				} else {
					System.out.println("starting download");
					startDownload(romName, url);
					Toast.makeText(this,
							getResources().getString(R.string.starting_download),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		
		// Load the saved settings
		prefm = new PreferencesManager(this);

		// Check that required settings are not null
		if (prefm.getROM() == null || prefm.getVersion() == null) {
			
			// Main finishes so the user cannot come back to a screen without settings; a download
			// started above keeps running in its service.
			Intent i = new Intent(this, Setup.class);
			startActivity(i);
			this.finish();
			
		} else {

			// Check at runtime that we have permissions on Dangerous Operations
			String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
									   "android.permission.WRITE_EXTERNAL_STORAGE"};
			Permission.check(this, "android.permission.WRITE_EXTERNAL_STORAGE", PERMISSIONS_STORAGE, 1);

			mActionBar = getSupportActionBar();
			mActionBar.setDisplayShowTitleEnabled(true);

			final Resources res = getResources();

	        // Tabs are added in the order home, tools, files, so their positions 0, 1 and 2 match
	        // the pager pages and the indexes changeTab expects.
	        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
	        tabLayout.addTab(tabLayout.newTab().setText(res.getString(R.string.home)));
	        tabLayout.addTab(tabLayout.newTab().setText(res.getString(R.string.tools)));
	        tabLayout.addTab(tabLayout.newTab().setText(res.getString(R.string.files)));
	        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

			mPager = (ViewPager) findViewById(R.id.pager);
			final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
			mPager.setAdapter(adapter);

			// The two listeners keep both views in step: swiping the pager moves the tab
			// indicator, and tapping a tab moves the pager.
			mPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
			tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

				@Override
				public void onTabSelected(TabLayout.Tab tab) {
					mPager.setCurrentItem(tab.getPosition());
				}

				@Override
				public void onTabUnselected(TabLayout.Tab tab) {
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab) {
				}
			});

			// For a ROM outside arrayRomsConf, Setup is opened without finishing Main, and the
			// update receiver, file cleanup and the recovery and root prompts are all skipped.
			if (!Arrays.asList(getResources().getStringArray(R.array.arrayRomsConf)).contains(prefm.getROM())) {
				Intent i = new Intent(this, Setup.class);
				startActivity(i);
			} else {

				// Enable the service
				setUpdateReceiver();

				// Delete files from previous installed ROM
				deleteROMFiles();

				// If no recovery is set yet, ask the user to choose one
				if (prefm.getRecovery() == null)
					setListRecovery();
				// Runs after the recovery list is opened, so on a first launch both dialogs can
				// appear together.
				setDialogRoot();

			}

		}

	}

	// Check if Service is running
	public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
		// Matches by fully qualified class name against every running service; Integer.MAX_VALUE
		// asks for the whole list rather than a capped number.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// Delete files from older installed ROM
	private void deleteROMFiles() {
		// The preference value picks the cleanup mode. null or "no" does nothing. "after_install"
		// deletes the last installed ROM file once the device's incremental equals the stored ROM
		// id, meaning that ROM is now running. Any other value is read as a count for
		// FileOperation.deleteOldFiles, e.g. "3" gives deleteOldFiles(this, 3).
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		String number = preferences.getString(getResources().getString(R.string.preference_delete_files), null);
		if (number != null) {
			if (number.equals("after_install")) {
				if (Device.getIncremental() != null
						&& prefm.getLastInstalledROMId() != null
						&& prefm.getLastInstalledROMFile() != null) {
					if (Device.getIncremental().equals(prefm.getLastInstalledROMId())) {
						FileOperation.delete(this,
								prefm.getLastInstalledROMFile());
						// Clearing both values stops the same file from being deleted again on the
						// next resume.
						prefm.setLastInstalledROMId(null);
						prefm.setLastInstalledROMFile(null);
				   }
				}
			} else if (!number.equals("no") && !number.equals("after_install")) {
				try {
					int numberInt = Integer.parseInt(number);
					FileOperation.deleteOldFiles(this, numberInt);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startDownload(String rom, String url) {
		final NotifyManager nm = new NotifyManager(this);
		// The notification is posted under DownloadService.ID before the service starts. The same
		// builder then goes to DownloadReceiver, so later updates change this one notification.
		NotificationCompat.Builder notif = nm.startDownload(url, rom);
		
		mNotifyManager =
		        (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotifyManager.notify(DownloadService.ID, notif.build());

		Intent intent = new Intent(this, DownloadService.class);
		intent.putExtra(DownloadService.URLDOWNLOAD, url);
		intent.putExtra(DownloadService.ROM_NAME, rom);

			/* Send optional extras to Download IntentService */
		intent.putExtra("receiver", new DownloadReceiver(this, new Handler(),
				mNotifyManager, notif));
		startService(intent);
		
	}
 
	private void stopDownload(final String romName, final String url, final boolean start) {
		// OK stops DownloadService and, when start is true, starts a download for romName and url.
		// Cancel leaves the running download alone.
		AlertDialog.Builder dialog = dm.stopDownload();
		dialog.setPositiveButton(getResources().getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						
						stopService(new Intent(Main.this,
								DownloadService.class));
						
						if (start)
							startDownload(romName, url);
						dialog.cancel();
					}
				});
		dialog.setNegativeButton(
				getResources().getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}	
				});
		dialog.show();
	}

	public void changeTab(int number) {
		// number is a pager index from 0 to 2; mPager is only set when onCreate reached the tab
		// setup.
		mPager.setCurrentItem(number);
	}

	@Override
	public void onResume() {
		// Runs every time the activity comes back to the front, so a changed delete-files setting
		// takes effect on return from Preferences; prefm is always set in onCreate before this.
		deleteROMFiles();
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for every item, so all menu selections count as handled here.
		switch (item.getItemId()) {
		case R.id.action_setup:
			startActivity(new Intent(this, Setup.class));
			break;
		case R.id.action_settings:
			startActivity(new Intent(this, Preferences.class));
		}
		return true;
	}

	private void setUpdateReceiver() {
		// The broadcast goes to UpdateReceiver only when UpdateService is not already running, so
		// opening the screen again does not trigger it twice.
		if (!isMyServiceRunning(this, UpdateService.class)) {
			Intent intent = new Intent(this, UpdateReceiver.class);
			sendBroadcast(intent);
		}
	}

	private void setDialogRoot() {
		
		Resources res = getResources();
		String text = null;

		// Check if the device is rooted
		if (!RootTools.isRootAvailable())
			text = res.getString(R.string.missing_root);
		else if (!RootTools.isAccessGiven())
			// Check if the device can allow root access
			text = res.getString(R.string.missing_root_access);

		if (text != null) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setCancelable(true);
			alertDialog.setTitle(res.getString(R.string.root_access));
			alertDialog.setMessage(text);
			alertDialog.setPositiveButton(
					getResources().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});
			alertDialog.show();
		}

	}
	
	private void setListRecovery() {
		
		// Set the alert menu to choose the recovery program
		AlertDialog.Builder dialog = dm.recoveries();
		String[] items = getResources().getStringArray(R.array.arrayRecovery);
		dialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				// The tapped position indexes arrayRecoveryValues, so it must match arrayRecovery
				// in length and order; the stored value is the one from the values array, not the
				// displayed label.
				prefm.setRecovery(getResources().getStringArray(
						R.array.arrayRecoveryValues)[position]);
				Toast.makeText(
						Main.this,
						getResources().getString(
								R.string.recovery_settings),
						Toast.LENGTH_LONG).show();
			}
		}).show();
		
	}
	
}
