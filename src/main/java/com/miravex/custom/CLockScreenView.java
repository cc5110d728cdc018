/*
 * Draws a three-by-three grid of points and records each point that the finger comes within a
 * radius of, in order, from touch down to touch up. Touch events fill the shared selected list.
 * onDraw paints that list as connecting lines plus a line to the current finger position. On
 * release the listener receives the points as digits 1 to 9. markError repaints the same gesture
 * in red and posts clearError, and a new touch down cancels that post so a fresh gesture is never
 * wiped.
 */
package com.miravex.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 九宫格手势密码：手指划过的点依次连接，抬起时把点的序号(1-9)交给OnCompleteListener
 */
public class CLockScreenView extends View {

	public interface OnCompleteListener {
		void onComplete(String mPassword);
	}

	private static final int COLOR_POINT = 0xffb0bec5;
	private static final int COLOR_SELECTED = 0xff1e88e5;
	private static final int COLOR_ERROR = 0xffe53935;
	private static final int ERROR_DURATION = 1000;

	/**
	 * Holds point indexes 0 to 8 in the order they were hit; the contains() check keeps each point
	 * to a single entry.
	 */
	private final ArrayList<Integer> selected = new ArrayList<Integer>();

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnCompleteListener listener;

	private boolean drawing, error;

	private float touchX, touchY;

	/**
	 * Runs ERROR_DURATION milliseconds after markError and resets both the red state and the
	 * gesture.
	 */
	private final Runnable clearError = new Runnable() {
		@Override
		public void run() {
			error = false;
			selected.clear();
			invalidate();
		}
	};

	public CLockScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	/**
	 * 以错误颜色显示当前手势，稍后清除
	 */
	public void markError() {
		error = true;
		invalidate();
		postDelayed(clearError, ERROR_DURATION);
	}

	/**
	 * The column is point % 3, and the center sits half a cell in. For a 300 pixel wide view,
	 * point 5 gives (2 + 0.5) * 300 / 3 = 250.
	 */
	private float centerX(int point) {
		return (point % 3 + 0.5f) * getWidth() / 3;
	}

	private float centerY(int point) {
		return (point / 3 + 0.5f) * getHeight() / 3;
	}

	/**
	 * A tenth of the shorter side, while cells are at least a third of it, so neighbouring circles
	 * never overlap.
	 */
	private float radius() {
		return Math.min(getWidth(), getHeight()) / 10f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Drops any pending clearError so it cannot clear the gesture that this touch starts.
			removeCallbacks(clearError);
			error = false;
			selected.clear();
			drawing = true;
			// fall through
		case MotionEvent.ACTION_MOVE:
			// Each event tests all nine points, so a point the finger skips over between two
			// samples is not added.
			for (int i = 0; i < 9; i++) {
				if (!selected.contains(i)
						&& Math.hypot(touchX - centerX(i), touchY - centerY(i)) <= radius()) {
					selected.add(i);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			if (!selected.isEmpty() && listener != null) {
				// Indexes become 1-based digits: a selection of 0, 1, 2, 5, 8 gives "12369".
				StringBuilder password = new StringBuilder();
				for (int point : selected) {
					password.append(point + 1);
				}
				listener.onComplete(password.toString());
			}
			break;
		}
		invalidate();
		// Returning true keeps the MOVE and UP events of this gesture coming to this view.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = error ? COLOR_ERROR : COLOR_SELECTED;
		paint.setStrokeWidth(radius() / 4);
		paint.setColor(color);
		// Lines are drawn before the circles so that the circles cover the line ends.
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), paint);
		}
		// While the finger is down, an extra line follows it from the last hit point.
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		for (int i = 0; i < 9; i++) {
			paint.setColor(selected.contains(i) ? color : COLOR_POINT);
			canvas.drawCircle(centerX(i), centerY(i), radius(), paint);
		}
	}
}
