/*
 * Shows one full-screen guide page whose background is a drawable resource passed in, optionally
 * with an entry button. The drawable id and the button flag are saved to the instance state bundle
 * and read back in onCreate, because a recreated fragment is built through the empty constructor.
 * Views are looked up in onActivityCreated, after onCreateView has stored the inflated layout in
 * mView. Clicking either button records that the app has been started, opens WebScreen and
 * finishes the host activity.
 */
package com.miravex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.miravex.screen.R;
import com.miravex.screen.WebScreen;
import com.miravex.util.AppUtil;

public class GuideFragment extends Fragment implements View.OnClickListener {

	private Context context;

	private View mView;

	private Button btn, btn_close;

	private RelativeLayout rl;

	private boolean isBtn = false;

	private int resId;
	
	public GuideFragment() {
	}

	public GuideFragment(int ivResId) {
		resId = ivResId;
	}

	public GuideFragment(int ivResId, boolean isBtn) {
		resId = ivResId;
		this.isBtn = isBtn;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null on first creation, so the constructor values stand; on recreation the saved values
		// replace the defaults of 0 and false that the empty constructor left.
		if (savedInstanceState != null) {
			resId = savedInstanceState.getInt("resId");
			isBtn = savedInstanceState.getBoolean("isBtn");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("resId", resId);
		outState.putBoolean("isBtn", isBtn);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_guide, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity().getApplicationContext();
		initView();
	}

	private void initView() {
		btn = (Button) mView.findViewById(R.id.fg_btn);
		btn.setOnClickListener(this);
		
		btn_close = (Button) mView.findViewById(R.id.fg_btn_close);
		btn_close.setOnClickListener(this);

		if (isBtn) {
			btn.setVisibility(View.VISIBLE);
		}
		rl = (RelativeLayout) mView.findViewById(R.id.fg_bg);
		rl.setBackgroundResource(resId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		AppUtil.saveRecord(context, "firstStart", "true");
		Intent intent = new Intent(context, WebScreen.class);
		startActivity(intent);
		getActivity().finish();
	}
}
