/*
 * Base activity that sets up a custom action bar, a left sliding menu and a shared progress
 * dialog, and runs a version check that decides when the splash screen is launched. onCreate
 * builds the action bar and records whether this is a first install and whether the installed
 * version code is newer than the stored one. onResume reads those flags to start the splash
 * screen, resetting database state on a first install. Every setContentView overload then builds
 * the sliding menu, so the menu, back-key, menu-key and nav-click handlers all depend on content
 * having been set.
 */
package com.pelvotor.activity.parent;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.dalvalix.framework.utils.Log;
import com.dalvalix.framework.utils.ScreenUtils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.cyvenix.fragment.ProgressDialogFragment;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.SplashScreenActivity;
import com.pelvotor.fragment.SlidingMenuGridFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.ApplicationConstants;
import com.pelvotor.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PelvotorFragmentActivity extends SherlockFragmentActivity{

	protected TextView navField;

	/**
	 * Created lazily by getProgressDialogFragment and set back to null on hide, so each show after
	 * a hide uses a new instance.
	 */
	private ProgressDialogFragment progressDialogFragment;
	/**
	 * Guards show and hide so repeated calls do not stack dialogs or dismiss twice.
	 */
	protected boolean isShowingProgressDialog;
	private SlidingMenuItem.MENU_ITEM_ACTION currentMenuAction;

	private SlidingMenu slidingMenu;
    private SlidingMenuGridFragment slidingMenuGridFragment;
	
	/**
	 * Computed in onCreate and read in onResume.
	 */
	private boolean cleanDBNeeded;
	/**
	 * Cleared after the first onResume that handles it, so later resumes of the same instance take
	 * the normal splash check.
	 */
	private boolean runningNewVersion;
	
	/**
	 * Set only when the action bar is shown; setActionBarTitle writes to it.
	 */
	private TextView mTvTitle;

	public SlidingMenuGridFragment getSlidingMenuGridFragment() {
		return slidingMenuGridFragment;
	}

	@Override
	public void onCreate( final Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		// Subclasses returning true from isActionBarHidden skip this block, leaving mTvTitle and
		// navField unset, so the title and back-navigation methods rely on this block having run.
		if (!isActionBarHidden()) {

			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(R.layout.actionbar);

			mTvTitle = (TextView) findViewById(R.id.actionbar_pelvotor_tv_title);
			navField = (TextView) findViewById( R.id.ac_tv_title );
			// The home screen gets its own bar colour; every other subclass gets the default.
			if (this instanceof HomeActivity) {
				findViewById(R.id.actionbar_rl)
						.setBackgroundColor(getResources().getColor(R.color.actionbar_home_background));
            }else{
				findViewById(R.id.actionbar_rl)
						.setBackgroundColor(getResources().getColor(R.color.actionbar_background));

			}
			navField.setOnClickListener( new View.OnClickListener(){

				@Override
				public void onClick( final View view ){
					PelvotorFragmentActivity.this.onNavDrawerClick();
				}

			} );
			
		}	
		
		// A stored version of 0 marks a first install. This must be read before
		// isRunningNewVersion, which overwrites the stored version with the current one.
		if (Tools.getNumVersionInstalled() == 0) {
			cleanDBNeeded = true;
		} else {
			cleanDBNeeded = false;
		}		
		runningNewVersion= isRunningNewVersion();
		

	}

	
	@Override
	public void onBackPressed() {
		// slidingMenu is created by setContentView, so this handler needs content to have been set
		// first.
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.toggle();
			return;
		}
		super.onBackPressed();
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The hardware menu key opens or closes the sliding menu and is consumed; other keys go to
		// the default handling.
		case KeyEvent.KEYCODE_MENU:
			slidingMenu.toggle();
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		Log.d("", "running new version ? "+runningNewVersion);
		// On the usual path the splash screen opens only when Tools says it is needed.
		if (!runningNewVersion) {
			if (Tools.isApplicationNeedingSplashScreen()) {
				startActivity(new Intent(PelvotorFragmentActivity.this,SplashScreenActivity.class));
			}
		}else{
		
			// Only on a first install: the embedded database is flagged as not installed and the
			// last update date is reset to the bundled creation date. A parse failure only logs,
			// leaving the stored date as it was.
			if (cleanDBNeeded) {
				Tools.setIsEmbeddedDatabaseInstalled(false);
				
				// Two-digit year and 12-hour clock with an AM/PM marker. The marker is parsed in
				// English, as the bundled date writes it.
				SimpleDateFormat parserSDF = new SimpleDateFormat("yy-MM-dd-hh-mm-a", Locale.US);

				try {
					Tools.setLastDatabaseUpdate(parserSDF.parse(ApplicationConstants.DATABASE_CREATION_DATE));
				} catch (ParseException e) {
					Log.e("", "Error parsing in setLastDatabaseUpdate");				
				}			
			}
			
			// After any version change the splash screen always opens. The flag is then cleared so
			// this branch runs once per activity instance.
			startActivity(new Intent(PelvotorFragmentActivity.this,SplashScreenActivity.class));
			runningNewVersion = false;		
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stores the pause moment in milliseconds since the epoch.
		Tools.setLastUsageTime(new Date().getTime());
	}

	

	/**
	 * Returns true and stores the new code when the stored version code is lower than the
	 * package's. For example, stored 0 and package 12 gives true and stores 12, and the next check
	 * gives false. Any exception is logged and gives false.
	 */
	private boolean isRunningNewVersion() {
		boolean result=false;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if(Tools.getNumVersionInstalled() < packageInfo.versionCode){
				result=true;
				Tools.setNumVersionInstalled(packageInfo.versionCode);
			}
		} catch (Exception e) {
			Log.e("Error", "Error while retrieving package version : " + e.getMessage());
		}
		return result;
	}

	/**
	 * Hook for subclasses; returning true skips the custom action bar.
	 */
	protected boolean isActionBarHidden() {
		return false;
	}

	/**
	 * JPR: first word in the first color, the rest in the second. "Le Programme" gives 0..2 and
	 * 3..12; the space at 2 gets no color. With no space the second span is empty
	 * (length..length). A null title throws. App types other than JPR and PELVOTOR leave the title
	 * unchanged.
	 */
	public void setActionBarTitle( final String title ) {
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			String arr[] = title.split(" ", 2);
			String firstWord = arr[0];
			SpannableString spannableTitle = new SpannableString(title);
			spannableTitle.setSpan(Tools.getMainAppFont(getAssets()), 0, firstWord.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableTitle
					.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.app_main_first_color)), 0,
							firstWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int space = 0;
			if (arr.length == 2)
				space = 1;
			spannableTitle.setSpan(Tools.getMainAppFont(getAssets()), firstWord.length() + space, title.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableTitle.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.app_main_second_color)),
					firstWord.length() + space, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The typeface also goes on the whole view, on top of the per-span fonts.
			mTvTitle.setTypeface(Tools.getMainAppFont(getAssets()));
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 27.5f);
			mTvTitle.setText(spannableTitle);

		}
		else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			
			// PELVOTOR shows the title as plain text in one colour, with no spans.
			mTvTitle.setTypeface(Tools.getAmaticBoldFont(getAssets()));
			mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
			mTvTitle.setTextColor(getResources().getColor(R.color.navdrawer_background));
			mTvTitle.setText(title);

		}
	}

	/**
	 * Resolves the string resource and applies the same per-app-type styling.
	 */
	public void setActionBarTitle(int titleResId) {

		setActionBarTitle(getResources().getString(titleResId));
	}

	/**
	 * Once setBackAvailable has tagged the nav field, a tap closes the activity. Until then the
	 * tag is null and a tap toggles the sliding menu.
	 */
	protected void onNavDrawerClick(){

			
				if( navField.getTag( R.id.key_back_available ) != null && (Boolean) navField.getTag( R.id.key_back_available ) ){
					finish();
					return;
				}
				slidingMenu.toggle();

		

	}

	/**
	 * Switches the nav field to back mode and shows a previous-item icon at its left.
	 */
	protected void setBackAvailable(){
		navField.setTag( R.id.key_back_available, true );
		navField.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable( R.drawable.ic_action_previous_item ), null, null, null);
	}

	public boolean isBackAvailable(){
		// The null check comes first because the tag is absent until setBackAvailable runs.
		return navField.getTag( R.id.key_back_available ) != null && (Boolean) navField.getTag( R.id.key_back_available );
	}

	protected void onCloseButtonClick(){
		finish();
	}

	public ProgressDialogFragment getProgressDialogFragment() {
		if (progressDialogFragment == null) {
			progressDialogFragment = new ProgressDialogFragment();
		}
		return progressDialogFragment;
	}

	public SlidingMenuItem.MENU_ITEM_ACTION getCurrentMenuAction() {
		return currentMenuAction;
	}

	public void setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION currentMenuAction) {
		this.currentMenuAction = currentMenuAction;
	}

	public void showProgressDialog() {
		if (!isShowingProgressDialog) {
			isShowingProgressDialog = true;
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Any dialog fragment already registered under the same tag is removed in the same
			// transaction, so only one stays attached.
			Fragment prev = getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG);
			if (prev != null) {
				ft.remove(prev);
			}
			getProgressDialogFragment().show(ft, ProgressDialogFragment.TAG);	
		}
	}

	public void hideProgressDialog() {
		if (isShowingProgressDialog) {
			isShowingProgressDialog = false;
			if (progressDialogFragment!=null) {
				progressDialogFragment.dismiss();
			}
			progressDialogFragment = null;
		}

	}
	
	/*
	 * Sliding menu fragment helper methods
	 */
	
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	/**
	 * Builds a new menu and grid fragment on each call. The behind offset is 40% of the window
	 * width, so the open menu covers 60%; for example, a width of 1080 gives (int)(1080 - 648) =
	 * 432. The menu frame layout must be set before the fragment is placed into R.id.menu_frame.
	 */
	public void initSlidingMenu() {
		
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		//compute behind-offset
		Point windowSize = ScreenUtils.getWindowSize(this);
		int behindOffset =(int) (windowSize.x - windowSize.x*0.60);
		slidingMenu.setBehindOffset(behindOffset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		slidingMenu.setMenu(R.layout.menu_frame);
		slidingMenuGridFragment = new SlidingMenuGridFragment();
		this.getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, slidingMenuGridFragment).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		
		// Each overload sets the content first and then attaches the sliding menu to the window.
		super.setContentView(layoutResID);
		initSlidingMenu();
	}

	@Override
	public void setContentView(View view) {
		
		super.setContentView(view);
		initSlidingMenu();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		
		super.setContentView(view, params);
		initSlidingMenu();
	}

	public void refreshSelectedItemInMenu(){
		// Needs the grid fragment made by initSlidingMenu.
		slidingMenuGridFragment.refreshSelectedItem();
	}
}
