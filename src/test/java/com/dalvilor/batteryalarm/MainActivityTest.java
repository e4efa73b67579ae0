/*
 * Robolectric tests for the settings screen. They cover the help dialog on first launch, the three
 * toggles and their labels backed by the "BATTERY" preferences, and the help, policy, share and
 * rate menu items. Tests that are not about the first launch write ISFIRSTTIME false first,
 * because a first launch shows help and then clears that flag. TOGGLES, LABELS, KEYS, ON and OFF
 * are parallel arrays indexed 0 to 2. One index ties a button to its label, its preference key and
 * its two label texts.
 */
package com.dalvilor.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("BATTERY", Context.MODE_PRIVATE);

	private MainActivity launchAfterFirstTime() {
		// Written before launch so the help dialog does not show and cannot be mistaken for a
		// later dialog in the checks.
		prefs.edit().putBoolean("ISFIRSTTIME", false).commit();
		return Robolectric.setupActivity(MainActivity.class);
	}

	private static CharSequence latestDialogTitle() {
		// Returns the title of whichever alert dialog was shown most recently in this test.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
	}

	@Test
	public void helpShowsOnFirstLaunchOnly() {
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("How this app works", latestDialogTitle());
		// The first launch must write false, which is what keeps the second launch silent.
		assertFalse(prefs.getBoolean("ISFIRSTTIME", true));

		// Clearing the recorded dialog means a null below proves that the second launch showed
		// none.
		ShadowAlertDialog.reset();
		Robolectric.setupActivity(MainActivity.class);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static final int[] TOGGLES = {R.id.toggleButtonConnected, R.id.toggleButtonDisconnected,
			R.id.toggleButtonDisconnectedAlarm};
	private static final int[] LABELS = {R.id.TextViewPowerConnected, R.id.TextViewPowerDisConnected,
			R.id.TextViewPowerDisConnectedAlarm};
	private static final String[] KEYS = {"POWERCONNECTEDSTATE", "POWERNOTCONNECTEDSTATE",
			"POWERNOTCONNECTEDSTATEALARM"};
	private static final String[] ON = {"Charger Connected notification ON", "Charger removed notification ON",
			"Alarm(Default Ringtone) will ring when charger will be removed."};
	private static final String[] OFF = {"Charger Connected notification OFF", "Charger removed notification OFF",
			"Alarm will not ring when charger removed."};

	/**
	 * Checks both the button state and the label text for slot i; for example, i of 2 with on
	 * false expects "Alarm will not ring when charger removed.".
	 */
	private static void assertToggle(MainActivity activity, int i, boolean on) {
		assertEquals(on, ((ToggleButton) activity.findViewById(TOGGLES[i])).isChecked());
		assertEquals(on ? ON[i] : OFF[i], ((TextView) activity.findViewById(LABELS[i])).getText().toString());
	}

	@Test
	public void togglesStartOnAndSaveEachClick() {
		MainActivity activity = launchAfterFirstTime();
		for (int i = 0; i < 3; i++) {
			assertToggle(activity, i, true);
			activity.findViewById(TOGGLES[i]).performClick();
			assertToggle(activity, i, false);
			// The getBoolean default is the opposite of the expected value, so this passes only if
			// the click wrote the key at once.
			assertFalse(prefs.getBoolean(KEYS[i], true));
			activity.findViewById(TOGGLES[i]).performClick();
			assertToggle(activity, i, true);
			assertTrue(prefs.getBoolean(KEYS[i], false));
		}
		// The two labels' click handlers are bound and do nothing.
		assertTrue(activity.findViewById(LABELS[0]).performClick());
		assertTrue(activity.findViewById(LABELS[1]).performClick());
	}

	@Test
	public void togglesShowSavedOffState() {
		for (String key : KEYS) {
			// All three keys are off before launch, so the screen must read the saved state rather
			// than fall back to the defaults.
			prefs.edit().putBoolean(key, false).commit();
		}
		MainActivity activity = launchAfterFirstTime();
		for (int i = 0; i < 3; i++) {
			assertToggle(activity, i, false);
		}
	}

	@Test
	public void helpAndPolicyMenuItemsShowTheirDialogs() {
		MainActivity activity = launchAfterFirstTime();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.help));
		assertEquals("How this app works", latestDialogTitle());

		// Both dialogs open on the same activity, so each check reads the newest dialog.
		assertTrue(shadowOf(activity).clickMenuItem(R.id.policy));
		AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Policy", latestDialogTitle());
		// Only the start of the policy text is fixed, so the rest of the wording can change
		// without breaking the test.
		assertTrue(shadowOf(policy).getMessage().toString().startsWith("1: This app need"));
		assertEquals("OK", policy.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void shareOpensChooserWithStoreLink() {
		MainActivity activity = launchAfterFirstTime();
		shadowOf(activity).clickMenuItem(R.id.shareApp);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share This App", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real ACTION_SEND intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Only the trailing store link is fixed; any text before it may change.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("https://play.google.com/store/apps/details?id=com.dalvilor.batteryalarm"));
	}

	@Test
	public void rateOpensStoreAppThenWebPageWhenNoStoreApp() {
		MainActivity activity = launchAfterFirstTime();
		shadowOf(activity).clickMenuItem(R.id.rateApp);
		// With activity checks off, which is Robolectric's default, any intent counts as started,
		// so the market URI is recorded on the first click.
		assertEquals(Uri.parse("market://details?id=com.dalvilor.batteryalarm"),
				shadowOf(activity).getNextStartedActivity().getData());

		// With checks on, starting an intent that no activity resolves throws
		// ActivityNotFoundException. Only an http browser is registered, so the market intent
		// fails and the second click must fall back to the web page.
		shadowOf(app).checkActivities(true);
		ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addDataScheme("http");
		web.addCategory(Intent.CATEGORY_DEFAULT);
		// CATEGORY_DEFAULT is needed because implicit startActivity intents match only filters
		// that declare it.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(activity).clickMenuItem(R.id.rateApp);
		assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.dalvilor.batteryalarm"),
				shadowOf(activity).getNextStartedActivity().getData());
	}
}
