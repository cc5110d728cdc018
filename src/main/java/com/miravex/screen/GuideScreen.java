/*
 * Hosts the three-page onboarding pager and marks the first start as done as soon as the screen
 * opens.
 */
package com.miravex.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.miravex.fragment.GuideFragment;
import com.miravex.fragment.MyFragmentPagerAdapter;
import com.miravex.util.AppUtil;

import java.util.ArrayList;

public class GuideScreen extends FragmentActivity {
	
	private ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.screen_guide);
		
		initViews();
		
		AppUtil.saveRecord(this, "firstStart", "true");
	}

	private void initViews() {
		mPager = (ViewPager) findViewById(R.id.sg_vp);
		// 往这里添加页卡
		
		ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
		
		GuideFragment fragment1 = new GuideFragment(R.drawable.guide_1);
		GuideFragment fragment2 = new GuideFragment(R.drawable.guide_2);
		// Only the last page gets the button that leads on to WebScreen.
		GuideFragment fragment3 = new GuideFragment(R.drawable.guide_3, true);

		fragmentsList.add(fragment1);
		fragmentsList.add(fragment2);
		fragmentsList.add(fragment3);
		
		
	    // With three pages, a limit of 2 keeps every page alive: on page 0, pages 1 and 2 stay
	    // attached, so swiping back never recreates a fragment.
	    mPager.setOffscreenPageLimit(2);
	    
		// 设置ViewPager的页面之间的间隔
		mPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.viewpagermargin));
		mPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentsList));
		mPager.setCurrentItem(0);
	}
}
