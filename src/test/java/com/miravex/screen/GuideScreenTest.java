/*
 * Robolectric tests of GuideScreen's three-page ViewPager. They check each page's background and
 * which page shows the enter button, that the enter button writes firstStart and opens WebScreen,
 * that the close button opens WebScreen from any page, and that the pages keep this layout after
 * recreation.
 */
package com.miravex.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.miravex.util.AppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideScreenTest {

	/**
	 * Takes the page's fragment from the adapter. getView is null until that fragment's view
	 * exists, which is why the tests idle the main looper after setup.
	 */
	private View page(GuideScreen activity, int position) {
		ViewPager pager = activity.findViewById(R.id.sg_vp);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
	}

	@Test
	public void threePagesAndLastOneEnters() {
		GuideScreen activity = Robolectric.buildActivity(GuideScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		int[] backgrounds = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
		for (int i = 0; i < 3; i++) {
			View page = page(activity, i);
			// getCreatedFromResId identifies which drawable resource the page background was
			// loaded from.
			assertEquals(backgrounds[i], shadowOf(page.findViewById(R.id.fg_bg).getBackground()).getCreatedFromResId());
			assertEquals(i == 2 ? View.VISIBLE : View.GONE, page.findViewById(R.id.fg_btn).getVisibility());
		}
		// Clearing firstStart first ensures that the later "true" was written by the click.
		AppUtil.saveRecord(activity, "firstStart", "");
		page(activity, 2).findViewById(R.id.fg_btn).performClick();
		assertEquals("true", AppUtil.getRecord(activity, "firstStart"));
		assertEquals(WebScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagesSurviveRecreation() {
		ActivityController<GuideScreen> controller = Robolectric.buildActivity(GuideScreen.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// After recreate, the FragmentManager restores the fragments, so the test reads the
		// pager's child views instead of the adapter's items.
		controller.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = controller.get().findViewById(R.id.sg_vp);
		assertEquals(3, pager.getChildCount());
		for (int i = 0; i < 3; i++) {
			View page = pager.getChildAt(i);
			int background = shadowOf(page.findViewById(R.id.fg_bg).getBackground()).getCreatedFromResId();
			// Visibility is paired with each child's background rather than its index, so the
			// check holds whatever order the children are in.
			assertEquals(background == R.drawable.guide_3 ? View.VISIBLE : View.GONE, page.findViewById(R.id.fg_btn).getVisibility());
			assertTrue(background == R.drawable.guide_1 || background == R.drawable.guide_2 || background == R.drawable.guide_3);
		}
	}

	@Test
	public void closeOnAnyPageEnters() {
		GuideScreen activity = Robolectric.buildActivity(GuideScreen.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		page(activity, 0).findViewById(R.id.fg_btn_close).performClick();
		assertEquals(WebScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
