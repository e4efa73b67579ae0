package com.dalvilor.batteryalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlarmRingActivityTest {

	@Test
	public void ringsAndBlinksUntilStopIsTapped() {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
				Settings.System.DEFAULT_RINGTONE_URI), new MediaInfo(60000, 0));
		AlarmRingActivity activity = Robolectric.setupActivity(AlarmRingActivity.class);
		assertEquals(State.STARTED, shadowOf(activity.player).getState());
		assertNotNull(activity.imageViewStop.getAnimation());
		assertNotNull(activity.textViewChargerRemoved.getAnimation());
		assertEquals("Charger Removed", activity.textViewChargerRemoved.getText().toString());
		Typeface font = activity.textViewChargerRemoved.getTypeface();
		assertNotNull(font);
		assertNotEquals(Typeface.DEFAULT, font);

		assertTrue(activity.findViewById(R.id.imageViewStop).performClick());
		assertEquals(State.STOPPED, shadowOf(activity.player).getState());
		assertTrue(activity.isFinishing());
	}
}
