package com.dalvilor.batteryalarm;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Full-screen alarm opened by the receiver when the charger is removed and the alarm setting is
 * on. It plays the default ringtone until the user stops it.
 */
public class AlarmRingActivity extends Activity {

	ImageView imageViewStop, imageViewCharger;
	TextView textViewChargerRemoved;
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_ring);

		imageViewStop = (ImageView) findViewById(R.id.imageViewStop);
		imageViewCharger = (ImageView) findViewById(R.id.imageViewCharger);
		textViewChargerRemoved = (TextView) findViewById(R.id.textViewChargerRemoved);
		Animation vanish = AnimationUtils.loadAnimation(this, R.anim.blink);
		Animation blinkText = AnimationUtils.loadAnimation(this,
				R.anim.blinktext);

		imageViewStop.startAnimation(vanish);
		textViewChargerRemoved.startAnimation(blinkText);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/solid.ttf");
		textViewChargerRemoved.setTypeface(type);
		// MediaPlayer.create returns a player that is already prepared, so start() can follow at
		// once, or null when no ringtone can be played.
		player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
		if (player != null) {
			player.start();
		}
	}

	/**
	 * Public with a single View parameter, the form a layout click handler needs. Playback is
	 * stopped at once; the player is released when the screen is destroyed.
	 */
	public void stopAlarm(View view) {
		if (player != null) {
			player.stop();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Once the screen is destroyed, after Back or the stop button, the ringtone ends and the
		// player is freed.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}
}
