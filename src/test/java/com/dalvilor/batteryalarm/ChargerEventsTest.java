/*
 * Robolectric tests for the charger events. A power-connected or power-disconnected broadcast is
 * sent to the application and the main looper is drained. The test then reads the latest toast,
 * the next started service or the next started activity. Flags in the "BATTERY" preferences decide
 * the outcome. Connected toasts and starts the speech service unless its flag is off. Removed
 * starts the alarm screen by default, speaks only with the alarm flag off, and does neither with
 * both flags off. The later tests drive the speech service directly and complete its
 * text-to-speech init by hand.
 */
package com.dalvilor.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChargerEventsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The same preferences file and keys the app reads. With no key written the tests expect every
	 * feature on, so each test turns off only the flags it needs.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("BATTERY", Context.MODE_PRIVATE);

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Runs the queued broadcast through the receivers; without this the assertions would run
		// before any receiver has acted.
		shadowMainLooper().idle();
	}

	private void assertSpeaks(String message) {
		// Takes the next started service intent and removes it from the queue, so calls made one
		// after another see successive starts.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(TextReaderService.class.getName(), service.getComponent().getClassName());
		assertEquals(message, service.getStringExtra("MESSAGE"));
	}

	@Test
	public void connectedToastsAndSpeaksUnlessTurnedOff() {
		broadcast(Intent.ACTION_POWER_CONNECTED);
		assertEquals("Charger Connected", ShadowToast.getTextOfLatestToast());
		assertSpeaks("Charger Connected");

		prefs.edit().putBoolean("POWERCONNECTEDSTATE", false).commit();
		broadcast(Intent.ACTION_POWER_CONNECTED);
		// Null here means the second broadcast started no service, because assertSpeaks already
		// consumed the first broadcast's intent.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void removedRingsByDefaultEvenWithSpeechOn() {
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		assertEquals("Charger Removed", ShadowToast.getTextOfLatestToast());
		Intent alarm = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmRingActivity.class.getName(), alarm.getComponent().getClassName());
		assertTrue((alarm.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// With both removal flags at their default the alarm wins, and no speech service is
		// started alongside it.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void removedSpeaksWithAlarmOffAndDoesNothingWithBothOff() {
		prefs.edit().putBoolean("POWERNOTCONNECTEDSTATEALARM", false).commit();
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		// The spoken text starts with a space and uses lowercase "removed", unlike the toast text
		// "Charger Removed".
		assertSpeaks(" Charger removed");

		prefs.edit().putBoolean("POWERNOTCONNECTEDSTATE", false).commit();
		broadcast(Intent.ACTION_POWER_DISCONNECTED);
		// The toast still shows with both flags off; only the speech and the alarm are suppressed.
		assertEquals("Charger Removed", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private ServiceController<TextReaderService> startService(String message) {
		Intent intent = new Intent(app, TextReaderService.class).putExtra("MESSAGE", message);
		ServiceController<TextReaderService> controller =
				Robolectric.buildService(TextReaderService.class, intent).create().startCommand(0, 1);
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Init is completed by hand with SUCCESS so that the service's speaking path runs.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return controller;
	}

	@Test
	public void serviceSpeaksSlowlyAtFullMusicVolume() {
		// English must be declared available first; the next test shows that nothing is spoken
		// without it.
		ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
		startService("Charger Connected");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("Charger Connected", shadowOf(tts).getLastSpokenText());
		// Reads the engine's private parameter bundle by reflection; setSpeechRate stores the rate
		// times 100, so 80 corresponds to a rate of 0.8.
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The service is expected to raise the music stream to its maximum volume before speaking.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void serviceSpeaksNothingWithoutEnglishAndShutsDownOnDestroy() {
		ServiceController<TextReaderService> controller = startService("Charger Connected");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// No language was registered as available, so nothing is spoken even after a successful
		// init.
		assertNull(shadowOf(tts).getLastSpokenText());

		controller.destroy();
		// Destroying the service must both stop and shut down the engine it created.
		assertTrue(shadowOf(tts).isStopped());
		assertTrue(shadowOf(tts).isShutdown());
	}

	@Test
	public void serviceWithNullIntentToastsAndStops() {
		TextReaderService service = Robolectric.buildService(TextReaderService.class).create().get();
		// Called directly with a null intent; the service must toast, stop itself and never create
		// a speech engine.
		service.onStartCommand(null, 0, 1);
		assertEquals("Intent is null", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}
}
