/*
 * Handles the charger being plugged in or pulled out. Each event shows a toast, then reads three
 * switches from the "BATTERY" preferences that MainActivity writes, where a missing key counts as
 * on. Depending on those switches it either starts TextReaderService with the text to speak or
 * opens AlarmRingActivity.
 */
package com.dalvilor.batteryalarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

public class BatteryConnectedReciever extends BroadcastReceiver {
	String connectedOrRemoved;
	SharedPreferences shfObject;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		String message = "";

		if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
			Log.i("BATTERYALARM", "Plugged In");
			Toast.makeText(context, "Charger Connected", Toast.LENGTH_LONG)
					.show();
			message = "Charger Connected";
			connectedOrRemoved = "Connected";
		} else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {

			Log.i("BATTERYALARM", "Charger Removed");
			Toast.makeText(context, "Charger Removed", Toast.LENGTH_LONG)
					.show();
			message = " Charger removed";
			connectedOrRemoved = "Removed";
		}

		// The file name and keys must match the ones MainActivity writes; a mismatch reads as the
		// default true.
		shfObject = context.getSharedPreferences("BATTERY", Context.MODE_PRIVATE);
		boolean connectNotifyOn = shfObject.getBoolean("POWERCONNECTEDSTATE", true);
		boolean disConnectNotifyOn = shfObject.getBoolean("POWERNOTCONNECTEDSTATE", true);
		boolean disConnectNotifyAlarm = shfObject.getBoolean("POWERNOTCONNECTEDSTATEALARM", true);

		if (connectedOrRemoved.equals("Connected")){
			if (connectNotifyOn) {
				Intent i = new Intent(context, TextReaderService.class);
				i.putExtra("MESSAGE", message);
				context.startService(i);
			}
		}else if (connectedOrRemoved.equals("Removed")) {
			// The alarm takes priority on removal, and its branch does not check
			// disConnectNotifyOn. With the removed notice off and the alarm on, the alarm still
			// rings. With both on, only the alarm runs.
			if (disConnectNotifyOn && (!disConnectNotifyAlarm)) {
				Intent i = new Intent(context, TextReaderService.class);
				i.putExtra("MESSAGE", message);
				context.startService(i);
			} else if (disConnectNotifyAlarm) {
				Intent i = new Intent(context, AlarmRingActivity.class);
				// A receiver's context is not an Activity, so the new-task flag is required to
				// start a screen from here.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}

	}

}
