// Stand-in for the SlidingMenu library, which no registry serves: a layer over the window's
// content with a menu panel that toggle shows or hides (no sliding, touch modes or fading).
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_WINDOW = 0;

	private int behindOffset;
	private View menu;

	public SlidingMenu(Activity activity) {
		super(activity);
	}

	/**
	 * Mode, touch mode and fade degree are ignored here. The real SlidingMenu uses them to choose
	 * the menu's side, where a swipe opens it, and how the content fades.
	 */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
	}

	public void setFadeDegree(float degree) {
	}

	/**
	 * Moves the decor view's child (content and action bar) into this layer, which takes its place.
	 * A layer attached before to the same window is replaced.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		if (content instanceof SlidingMenu) {
			SlidingMenu old = (SlidingMenu) content;
			content = old.getChildAt(0);
			old.removeView(content);
		}
		addView(content);
		decor.addView(this, 0);
	}

	/**
	 * Inflates the menu layout into a hidden panel over the content, as wide as the window less
	 * the behind offset.
	 */
	public void setMenu(int layoutRes) {
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setClickable(true);
		menu.setVisibility(GONE);
		addView(menu, new LayoutParams(getResources().getDisplayMetrics().widthPixels - behindOffset, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Shows or hides the panel at once, without the slide animation of the real toggle.
	 */
	public void toggle() {
		menu.setVisibility(isMenuShowing() ? GONE : VISIBLE);
	}

	public boolean isMenuShowing() {
		return menu.getVisibility() == VISIBLE;
	}
}
