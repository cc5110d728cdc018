/*
 * Robolectric tests of the three gesture screens, which share state through the preference store.
 * PointSetScreen writes the pattern's hash under ENCODENINEPOINT. PointConfirmScreen compares a
 * new pattern with that hash and writes ENCODENINEPOINTCONFIRM. PointValidationScreen compares
 * against that second key before opening WebScreen. draw replays finger events on each screen's
 * gesture view, and next pops the intent that the screen started.
 */
package com.miravex.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miravex.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureScreensTest {

	// the MD5 of the pattern 1-2-3-6-9 (points numbered 1 to 9 row by row)
	private static final String PATTERN_MD5 = "c86038fe04bc7097e218b4fd6b767f4b";

	/**
	 * The expected text of the toast shown after a pattern that does not match.
	 */
	private static final String WRONG_TOAST = "\ufffd\ufffd\ufffd\u01b2\ufffd\u04bb\ufffd\u00a3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";

	/** Draws a finger over the given points (1 to 9) of the gesture view. */
	private static void draw(Activity activity, int viewId, int... points) {
		View view = activity.findViewById(viewId);
		// Idling first lets queued main-thread work such as layout run; with zero width and
		// height, every point would map to 0,0.
		shadowOf(Looper.getMainLooper()).idle();
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < points.length; i++) {
			// Mirrors CLockScreenView's centerX and centerY for 1-based points. Point 6 is index
			// 5, column 2 and row 1, so x = 2.5 * width / 3 and y = 1.5 * height / 3.
			float x = ((points[i] - 1) % 3 + 0.5f) * view.getWidth() / 3;
			float y = ((points[i] - 1) / 3 + 0.5f) * view.getHeight() / 3;
			// The first point is sent as a DOWN and the rest as MOVEs, all sharing one down time.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == points.length - 1) {
				// The UP comes at the last point's position; a single-point pattern gets its DOWN
				// and UP on the same pass.
				view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
	}

	private static String next(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each started screen is seen
		// only once.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void setSavesPatternAndOpensConfirm() {
		PointSetScreen activity = Robolectric.buildActivity(PointSetScreen.class).setup().get();
		View right = activity.findViewById(R.id.set_point_btn_right);
		// The right button stays hidden until a pattern has been drawn.
		assertEquals(View.INVISIBLE, right.getVisibility());
		draw(activity, R.id.set_point_clockview, 1, 2, 3, 6, 9);
		assertEquals(View.VISIBLE, right.getVisibility());

		right.performClick();
		assertEquals(PATTERN_MD5, AppUtil.getRecord(activity, "ENCODENINEPOINT"));
		assertEquals(PointConfirmScreen.class.getName(), next(activity));
		assertTrue(activity.isFinishing());

		// A fresh activity is built because the first one is already finishing.
		PointSetScreen other = Robolectric.buildActivity(PointSetScreen.class).setup().get();
		other.findViewById(R.id.set_point_btn_left).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void confirmAcceptsSamePatternOnly() {
		AppUtil.saveRecord(RuntimeEnvironment.getApplication(), "ENCODENINEPOINT", PATTERN_MD5);
		PointConfirmScreen activity = Robolectric.buildActivity(PointConfirmScreen.class).setup().get();
		// 4-5-6 differs from the saved pattern, so nothing may be stored or started; getRecord
		// returning "" shows the key was never written.
		draw(activity, R.id.con_point_clockview, 4, 5, 6);
		assertEquals(WRONG_TOAST, ShadowToast.getTextOfLatestToast());
		assertEquals("", AppUtil.getRecord(activity, "ENCODENINEPOINTCONFIRM"));
		assertNull(next(activity));

		// The same view is reused, and the new DOWN clears the earlier selection.
		draw(activity, R.id.con_point_clockview, 1, 2, 3, 6, 9);
		assertEquals(PATTERN_MD5, AppUtil.getRecord(activity, "ENCODENINEPOINTCONFIRM"));
		assertEquals(GuideScreen.class.getName(), next(activity));

		PointConfirmScreen other = Robolectric.buildActivity(PointConfirmScreen.class).setup().get();
		other.findViewById(R.id.con_point_btn_left).performClick();
		assertEquals(PointSetScreen.class.getName(), next(other));
	}

	@Test
	public void validationOpensPortalForConfirmedPatternOnly() {
		AppUtil.saveRecord(RuntimeEnvironment.getApplication(), "ENCODENINEPOINTCONFIRM", PATTERN_MD5);
		PointValidationScreen activity = Robolectric.buildActivity(PointValidationScreen.class).setup().get();
		// The same points in reverse order give a different digit string, so validation rejects
		// them and the screen stays open.
		draw(activity, R.id.val_point_clockview, 9, 6, 3, 2, 1);
		assertEquals(WRONG_TOAST + "\ufffd\ufffd\ufffd\ufffd", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertNull(next(activity));

		draw(activity, R.id.val_point_clockview, 1, 2, 3, 6, 9);
		assertEquals(WebScreen.class.getName(), next(activity));
		assertTrue(activity.isFinishing());

		PointValidationScreen other = Robolectric.buildActivity(PointValidationScreen.class).setup().get();
		other.findViewById(R.id.val_point_btn_left).performClick();
		assertEquals(PointSetScreen.class.getName(), next(other));
	}
}
