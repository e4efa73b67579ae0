/*
 * Robolectric tests that launch the alarm screen against a shadow media player. They check that
 * the ringtone plays and that the stop image and the label animate. They check that tapping stop
 * stops playback and finishes the screen, and that leaving by Back and then tearing down leaves
 * the player in its end state. They also check that a ringtone that fails to load still leaves
 * stop working. Each test registers media info or an exception for the default ringtone before
 * launching, so the shadow player knows how to treat that source.
 */
package com.dalvilor.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.provider.Settings;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingActivityTest {

	/**
	 * The default ringtone URI as a shadow data source; the tests key their media info or load
	 * failure on it, so the screen is expected to play exactly this URI.
	 */
	private static final DataSource RINGTONE = DataSource.toDataSource(
			RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_RINGTONE_URI);

	@Test
	public void ringsAndBlinksUntilStopIsTapped() {
		// A duration of 60000 ms and a preparation delay of 0 ms, so the shadow player can prepare
		// and reach STARTED during setup.
		ShadowMediaPlayer.addMediaInfo(RINGTONE, new MediaInfo(60000, 0));
		AlarmRingActivity activity = Robolectric.setupActivity(AlarmRingActivity.class);
		assertEquals(State.STARTED, shadowOf(activity.player).getState());
		assertNotNull(activity.imageViewStop.getAnimation());
		assertNotNull(activity.textViewChargerRemoved.getAnimation());
		assertEquals("Charger Removed", activity.textViewChargerRemoved.getText().toString());
		Typeface font = activity.textViewChargerRemoved.getTypeface();
		assertNotNull(font);
		// A font other than the default shows that a custom typeface was applied to the label.
		assertNotEquals(Typeface.DEFAULT, font);

		assertTrue(activity.findViewById(R.id.imageViewStop).performClick());
		assertEquals(State.STOPPED, shadowOf(activity.player).getState());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheScreenWithBackReleasesThePlayer() {
		ShadowMediaPlayer.addMediaInfo(RINGTONE, new MediaInfo(60000, 0));
		ActivityController<AlarmRingActivity> controller =
				Robolectric.buildActivity(AlarmRingActivity.class).setup();
		// Back is followed by the whole pause, stop and destroy sequence, and only the final END
		// state is checked.
		controller.get().onBackPressed();
		controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(controller.get().player).getState());
	}

	@Test
	public void opensWithoutARingtoneAndStillStops() {
		// Loading the ringtone throws IOException, so this test checks only that the screen opens
		// and the stop tap still finishes it, not the player state.
		ShadowMediaPlayer.addException(RINGTONE, new IOException("no ringtone"));
		AlarmRingActivity activity = Robolectric.setupActivity(AlarmRingActivity.class);
		assertTrue(activity.findViewById(R.id.imageViewStop).performClick());
		assertTrue(activity.isFinishing());
	}
}
