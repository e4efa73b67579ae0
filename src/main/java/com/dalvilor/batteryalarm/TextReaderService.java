/*
 * Speaks the text passed in the MESSAGE extra with TextToSpeech. Each start shuts down any earlier
 * engine, creates a new one, stores the message and raises the music stream to its maximum volume.
 * The engine then reports back through onInit, which sets English at a slower rate and speaks the
 * stored message. The engine is stopped and freed in onDestroy.
 */
package com.dalvilor.batteryalarm;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.widget.Toast;

import java.util.Locale;

public class TextReaderService extends Service implements TextToSpeech.OnInitListener {
	private TextToSpeech tts;
	String message;
	AudioManager audioManager;
	int maxRingtone;
	int maxSystem;
	int maxMedia;
	int maxAlarm;
	int maxVoiceCall;
	int maxNotification;

	@Override
	public void onStart(Intent intent, int startId) {

		if (intent != null) {
			// onInit speaks message, so the extra must be read in this same call. An engine left
			// from an earlier start is shut down first.
			if (tts != null) {
				tts.shutdown();
			}
			tts = new TextToSpeech(this, this);
			Bundle extras = intent.getExtras();
			message = extras.getString("MESSAGE");
			Log.i("BATTERYALARM", "on Start Service");
			audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			// Raise the music stream to full volume so the message is heard
			maxMedia = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// The volume is set to the stream's own maximum index; on a device whose music stream
			// tops out at 15, the level becomes 15.
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxMedia,
					AudioManager.FLAG_ALLOW_RINGER_MODES | AudioManager.FLAG_PLAY_SOUND);
		} else {
			Toast.makeText(getApplicationContext(), "Intent is null",
					Toast.LENGTH_LONG).show();
			stopSelf();
		}

	}

	@Override
	public void onInit(int status) {
		// Speech happens only after a successful init; a failure is logged and nothing is spoken.
		if (status == TextToSpeech.SUCCESS && tts != null) {
			Log.i("BATTERYALARM", "Initilization Succesfull");
			int result = tts.setLanguage(Locale.ENGLISH);
			// A rate of 1.0 is normal speed, so 0.8 speaks at about four fifths of it.
			tts.setSpeechRate(0.8f);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.i("BATTERYALARM", "This Language is not supported");
			} else {
				speakOut();
			}
		} else {
			Log.i("BATTERYALARM", "Initilization Failed!");
		}
	}

	private void speakOut() {
		if (tts != null) {
			// QUEUE_FLUSH drops anything still queued, so only the latest message is heard.
			tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	@Override
	public void onDestroy() {
		Log.i("BATTERYALARM", "Service Destryoed");
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through startService.
		return null;
	}

}
