/*
 * Checks that the panel's open or closed state survives a close animation, two activity
 * recreations and a parcel round trip of its saved state. The activity gives the panel a fixed id,
 * which lets the helper find the new panel after each recreate and lets the view hierarchy save
 * and restore the panel's state.
 */
package com.mivorio.dev284639.app410368;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SlidingPanelTest {

	/**
	 * An activity holding the panel, as the README's example does.
	 */
	public static class PanelActivity extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final SlidingPanel panel = new SlidingPanel(this, null);
			panel.setId(android.R.id.primary);
			setContentView(panel);
		}
	}

	/**
	 * Looks the panel up again on each call, since recreate replaces the activity and its views,
	 * so a panel held from before would be stale.
	 */
	private static SlidingPanel panel(ActivityController<PanelActivity> controller) {
		return (SlidingPanel) controller.get().findViewById(android.R.id.primary);
	}

	@Test
	public void panelSlidesOutToGoneAndKeepsItsStateAcrossARecreation() throws Exception {
		final ActivityController<PanelActivity> controller = Robolectric.buildActivity(PanelActivity.class).setup();
		final SlidingPanel panel = panel(controller);
		assertTrue(panel.isOpen());
		// Closing starts an animation instead of hiding the panel at once, and the panel only
		// turns GONE when that animation ends, so the test idles on the real and looper clocks
		// together.
		panel.close();
		assertNotNull(panel.getAnimation());
		StubHost.idleUntil(() -> panel.getVisibility() == View.GONE);
		assertFalse(panel.isOpen());

		controller.recreate();
		// After recreation the closed state is restored, so the new panel is already GONE with no
		// animation to wait for.
		assertEquals(View.GONE, panel(controller).getVisibility());
		panel(controller).open();
		// Unlike closing, opening makes the panel VISIBLE at once and animates it in.
		assertEquals(View.VISIBLE, panel(controller).getVisibility());
		assertNotNull(panel(controller).getAnimation());
		controller.recreate();
		assertTrue(panel(controller).isOpen());

		final Parcel parcel = Parcel.obtain();
		// A fresh SavedState reads back as closed, and as open once the flag is set. The parcel is
		// rewound before each write and each read, so both passes use the same bytes from the
		// start.
		final SlidingPanel.SavedState closed = new SlidingPanel.SavedState(View.BaseSavedState.EMPTY_STATE);
		closed.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertFalse(SlidingPanel.SavedState.CREATOR.createFromParcel(parcel).open);
		closed.open = true;
		parcel.setDataPosition(0);
		closed.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertTrue(SlidingPanel.SavedState.CREATOR.createFromParcel(parcel).open);
	}
}
