/*
 * Settings screen for the charger alerts. It loads three on/off switches from the "BATTERY"
 * preferences, defaulting to on, shows them on toggle buttons with matching labels, and saves each
 * change immediately so BatteryConnectedReciever reads the new value at the next charger event. An
 * ISFIRSTTIME flag makes the help dialog appear on the first launch only. The options menu opens
 * help, a store rating page, a share chooser and a policy dialog.
 */
package com.dalvilor.batteryalarm;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

public class MainActivity extends ActionBarActivity {

	TextView textViewPowerConnected, textViewPowerDisconnected,
			textViewPowerDisconnectedAlarm;
	ToggleButton toggleButtonConnected, toggleButtonDisconnected,
			toggleButtonDisconnectedAlarm;
	SharedPreferences shfObject;
	/**
	 * One editor is shared by every toggle listener; each put is followed by its own commit, so no
	 * change waits on another.
	 */
	SharedPreferences.Editor shfEditorObject;
	boolean booleanConnected, booleanDisconnected, booleanDisconnectedAlarm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Same file name and keys as BatteryConnectedReciever uses; renaming one side silently
		// falls back to the default true.
		shfObject = getSharedPreferences("BATTERY", Context.MODE_PRIVATE);
		shfEditorObject = shfObject.edit();

		/*
		 * If User launches application for first time , show the help dialog
		 */
		booleanConnected = shfObject.getBoolean("POWERCONNECTEDSTATE", true);
		booleanDisconnected = shfObject.getBoolean("POWERNOTCONNECTEDSTATE",
				true);
		booleanDisconnectedAlarm = shfObject.getBoolean(
				"POWERNOTCONNECTEDSTATEALARM", true);

		// The flag is cleared and committed before the dialog opens. Later launches read false and
		// skip the help, even if this one is closed while the dialog is still showing.
		boolean isFirstTime = shfObject.getBoolean("ISFIRSTTIME", true);
		if (isFirstTime) {
			shfEditorObject.putBoolean("ISFIRSTTIME", false);
			shfEditorObject.commit();
			showHelpDialog();
		}

		/*
		 * Look up the views
		 */
		toggleButtonConnected = (ToggleButton) findViewById(R.id.toggleButtonConnected);
		toggleButtonDisconnected = (ToggleButton) findViewById(R.id.toggleButtonDisconnected);
		toggleButtonDisconnectedAlarm = (ToggleButton) findViewById(R.id.toggleButtonDisconnectedAlarm);
		textViewPowerConnected = (TextView) findViewById(R.id.TextViewPowerConnected);
		textViewPowerDisconnected = (TextView) findViewById(R.id.TextViewPowerDisConnected);
		textViewPowerDisconnectedAlarm = (TextView) findViewById(R.id.TextViewPowerDisConnectedAlarm);

		/*
		 * Set the previously saved state of Notifications
		 */
		toggleButtonConnected.setChecked(booleanConnected);
		toggleButtonDisconnected.setChecked(booleanDisconnected);
		toggleButtonDisconnectedAlarm.setChecked(booleanDisconnectedAlarm);

		// These label texts repeat the ones the listeners set below; keep each pair identical so
		// the label reads the same before and after a toggle.
		if (booleanConnected) {
			textViewPowerConnected.setText("Charger Connected notification ON");
		} else {
			textViewPowerConnected
					.setText("Charger Connected notification OFF");
		}

		if (booleanDisconnected) {
			textViewPowerDisconnected
					.setText("Charger removed notification ON");
		} else {
			textViewPowerDisconnected
					.setText("Charger removed notification OFF");
		}

		if (booleanDisconnectedAlarm) {
			textViewPowerDisconnectedAlarm
					.setText("Alarm(Default Ringtone) will ring when charger will be removed.");
		} else {
			textViewPowerDisconnectedAlarm
					.setText("Alarm will not ring when charger removed.");
		}

		/*
		 * Save the State of Connected Notification toggle button
		 */
		toggleButtonConnected
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// commit writes to storage before returning, so a charger event right
						// after the toggle already sees the new value.
						if (isChecked) {
							shfEditorObject.putBoolean("POWERCONNECTEDSTATE",
									true);
							shfEditorObject.commit();
							textViewPowerConnected
									.setText("Charger Connected notification ON");
						} else {
							shfEditorObject.putBoolean("POWERCONNECTEDSTATE",
									false);
							shfEditorObject.commit();
							textViewPowerConnected
									.setText("Charger Connected notification OFF");
						}

					}
				});

		/*
		 * Save the State of Disconnected Notification toggle button
		 */
		toggleButtonDisconnected
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning this off silences the spoken "Charger removed" only; the alarm
						// switch below is read separately by the receiver.
						if (isChecked) {
							shfEditorObject.putBoolean(
									"POWERNOTCONNECTEDSTATE", true);
							shfEditorObject.commit();
							textViewPowerDisconnected
									.setText("Charger removed notification ON");
						} else {
							shfEditorObject.putBoolean(
									"POWERNOTCONNECTEDSTATE", false);
							shfEditorObject.commit();
							textViewPowerDisconnected
									.setText("Charger removed notification OFF");
						}

					}
				});

		/*
		 * Save the State of Disconnected Alarm toggle button
		 */
		toggleButtonDisconnectedAlarm
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// When this switch is on, the receiver rings the alarm instead of speaking
						// on removal, whatever the removed-notification switch says.
						if (isChecked) {
							shfEditorObject.putBoolean(
									"POWERNOTCONNECTEDSTATEALARM", true);
							shfEditorObject.commit();
							textViewPowerDisconnectedAlarm
									.setText("Alarm(Default Ringtone) will ring when charger will be removed.");
						} else {
							shfEditorObject.putBoolean(
									"POWERNOTCONNECTEDSTATEALARM", false);
							shfEditorObject.commit();
							textViewPowerDisconnectedAlarm
									.setText("Alarm will not ring when charger removed.");
						}

					}
				});
	}

	/**
	 * Has the public single-View signature a layout click handler uses, and does nothing when
	 * called.
	 */
	public void ShowPowerConnected(View view) {
	}

	public void ShowPowerDisConnected(View view) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the inflated menu be shown.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each handled item returns true; any other id is passed to the superclass.
		switch (item.getItemId()) {
		case R.id.help:
			showHelpDialog();
			return true;
		case R.id.rateApp:
			final String appPackageName = getPackageName();
			// The market: scheme opens the store app. If no activity accepts it, the
			// ActivityNotFoundException falls through to the same page over https in a browser.
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=" + appPackageName)));
			} catch (ActivityNotFoundException anfe) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://play.google.com/store/apps/details?id="
								+ appPackageName)));
			}
			return true;
		case R.id.shareApp:
			// ACTION_SEND with text/plain offers the link to any app that accepts plain text; the
			// chooser lets the user pick one each time.
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Hi, try this fantastic app  https://play.google.com/store/apps/details?id="
									+ getPackageName());
			shareIntent.setType("text/plain");
			startActivity(Intent.createChooser(shareIntent, "Share This App"));
			return true;
		case R.id.policy:
			// A new dialog is built on every selection; its only button dismisses it.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("Policy");
			alertDialog.setIcon(android.R.drawable.ic_dialog_info);
			alertDialog.setMessage("1: This app need certain permissions like Internet, Phone State etc.\n"
					+ "2: This app does not contain any virus script that can harm your device. The app is completely safe to use.\n"
					+ "3: The app does not collect or share your personal data.\n"
					+ "4: The app does not interfare with basic functionality of your phone.\n"
					+ "5:The app is for daily use only, there is no intention to harm anyone physically or mentally.\n");
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			alertDialog.show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called from onCreate on the first launch and from the help menu item; each call builds and
	 * shows a fresh dialog.
	 */
	public void showHelpDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		// Setting Dialog Title
		alertDialog.setTitle("How this app works");
		// Setting Icon to Dialog
		alertDialog.setIcon(R.drawable.help);

		// Setting Message
		alertDialog
				.setMessage(" This app helps you in 3 ways.\n"
						+ "1 : \t\t\tVery Important \n"
						+ "Some time we charge our phone in public places like Airport, Trains etc. There are chances of phone being stolen. "
						+ "When someone remove your phone from charger (to steal),the app will ring the alarm loudly and you will be alerted that some one has removed your phone from charger.\n\n"
						+ "2: Some times we forget to switch ON or not connect the charger properly."
						+ "When you connect the charger and switch on it will speak \"Charger Connected\".It will make sure that charger is connected properly and your phone is being charged.\n\n"
						+ "3: When charger will be disconnected, it will speak \"Charger Removed\".Sometime our family member or friends turn off the switch or remove your phone from charger. You will be notified that charger has been removed or disconnected.\n");
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();

	}
}
