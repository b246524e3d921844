package com.cyvenix.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.dalvalix.framework.utils.StringUtils;
import com.cyvenix.fragment.FacebookFragment;
import com.cyvenix.fragment.TwitterFragment;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.InstagramWebFragment;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

/**
 * Displays the pages of different social networks
 * <ul>
 * <li>Facebook</li>
 * <li>Twitter</li>
 * <li>Instagram</li>
 * </ul>
 * 
 */
public class SocialFeedActivity extends PelvotorFragmentActivity implements View.OnClickListener {
	/**
	 * enum used to specify the selected tab (language or social network)
	 * 
	 */
	public enum TAB_TYPE {
		/**
		 * One enum covers both tab groups. selectedLangTab only holds TAB_FR or TAB_EN, and
		 * selectedSocialTab only holds TAB_TWITTER, TAB_FACEBOOK or TAB_INSTAGRAM.
		 */
		TAB_FR, TAB_EN, TAB_TWITTER, TAB_FACEBOOK, TAB_INSTAGRAM
	}

	public static final String EXTRA_LANG = "extra_lang";

	private Button mTabFrVersion;
	private Button mTabEnVersion;
	private Button mTabTwitter;
	private Button mTabFacebook;
	private Button mTabInstagram;

	// currently display fragements
	private FacebookFragment facebookFragment;
	private TwitterFragment twitterFragment;
	private InstagramWebFragment instagramFragment;

	// currently selected social network tab
	private TAB_TYPE selectedSocialTab;
	// currently selected language tab (JPR app only)
	private TAB_TYPE selectedLangTab;

	private Bundle data = new Bundle();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_socialfeeds);

		setActionBarTitle(R.string.actionbar_title_socialfeeds);
		setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_SOCIAL_FEEDS);

		Typeface mainFont = Tools.getMainAppFont(this.getAssets());

		mTabFrVersion = (Button) findViewById(R.id.social_bt_tab_fr);
		mTabEnVersion = (Button) findViewById(R.id.social_bt_tab_en);

		mTabFacebook = (Button) findViewById(R.id.social_bt_tab_facebook);
		mTabTwitter = (Button) findViewById(R.id.social_bt_tab_twitter);
		mTabInstagram = (Button) findViewById(R.id.social_bt_tab_instagram);

		mTabFrVersion.setTypeface(mainFont);
		mTabEnVersion.setTypeface(mainFont);
		mTabFacebook.setTypeface(mainFont);
		mTabTwitter.setTypeface(mainFont);
		mTabInstagram.setTypeface(mainFont);

		mTabFrVersion.setOnClickListener(this);
		mTabEnVersion.setOnClickListener(this);
		mTabFacebook.setOnClickListener(this);
		mTabTwitter.setOnClickListener(this);
		mTabInstagram.setOnClickListener(this);

		// Default state is the Facebook feed in French. Both fields must be set before the bind
		// and refresh calls below, because their switches read them.
		selectedSocialTab = TAB_TYPE.TAB_FACEBOOK;
		selectedLangTab = TAB_TYPE.TAB_FR;

		// Language tabs are only styled in the JPR app. In other builds selectedLangTab stays
		// TAB_FR unless a language tab is clicked, and it is still passed to every feed fragment.
		bindLangTabsUi();
		bindSocialTabsUi();

		refreshTabContent();
	}

	/**
	 * Binds social network tabs to the UI
	 */
	private void bindSocialTabsUi() {

		// Exactly one social tab gets the selected style and the other two are reset, so tabs
		// never stay highlighted from an earlier choice.
		switch (selectedSocialTab) {
		case TAB_FACEBOOK:
			// select state

			selectSocialTabUi(mTabFacebook);

			// deselect others
			deselectSocialTabUi(mTabTwitter);
			deselectSocialTabUi(mTabInstagram);
			break;
		case TAB_TWITTER:
			// select state
			selectSocialTabUi(mTabTwitter);
			// deselect others
			deselectSocialTabUi(mTabFacebook);
			deselectSocialTabUi(mTabInstagram);

			break;
		case TAB_INSTAGRAM:
			// select state
			selectSocialTabUi(mTabInstagram);
			// deselect others
			deselectSocialTabUi(mTabFacebook);
			deselectSocialTabUi(mTabTwitter);
			break;
		}

	}

	/**
	 * binds the given social network tab to the UI with the "selected" style
	 * 
	 * @param btn
	 */
	private void selectSocialTabUi(Button btn) {
		// If the build is neither JPR nor PELVOTOR, the button is left unchanged.
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			// setBackground exists only from API 16. Older devices need the deprecated
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_on));
			else
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_on));
		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background));
			else
				btn.setBackground(getResources().getDrawable(R.drawable.tab_background));
		}
	}

	/**
	 * binds the given social network tab to the UI with the "unselected" style
	 * 
	 * @param btn
	 */
	@SuppressWarnings("deprecation")
	private void deselectSocialTabUi(Button btn) {
		if (BuildConfig.APP_TYPE == AppType.JPR) {
			btn.setTextColor(getResources().getColor(R.color.app_main_second_color));
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_green_off));
			else
				btn.setBackground(getResources().getDrawable(R.drawable.tab_button_green_off));
		} else if (BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			btn.setTextColor(getResources().getColor(android.R.color.white));
			// In PELVOTOR only the background marks the selection; text stays white in both states.
			btn.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		}
	}

	/**
	 * Binds language tabs to the UI
	 */
	private void bindLangTabsUi() {
		// Only the JPR app uses the FR/EN tabs, so other builds skip this.
		if (BuildConfig.APP_TYPE == AppType.JPR) {

			// binding language menu interface
			switch (selectedLangTab) {
			case TAB_FR:
				// select state
				selectLangTabUi(mTabFrVersion);
				// deselect other
				deselectLangTabUi(mTabEnVersion);
				break;
			case TAB_EN:
				// select state
				selectLangTabUi(mTabEnVersion);
				// deselect other
				deselectLangTabUi(mTabFrVersion);
				break;
			}
		}

	}

	/**
	 * binds the given language tab to the UI with the "selected" style
	 * 
	 * @param btn
	 */
	@SuppressWarnings("deprecation")
	private void selectLangTabUi(Button btn) {
		// select state
		btn.setTextColor(getResources().getColor(R.color.app_main_first_color));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_red_off));
		else
			btn.setBackground(getResources().getDrawable(R.drawable.tab_button_red_off));
	}

	/**
	 * binds the given language tab to the UI with the "unselected" style
	 * 
	 * @param btn
	 */
	@SuppressWarnings("deprecation")
	private void deselectLangTabUi(Button btn) {
		btn.setTextColor(getResources().getColor(android.R.color.white));
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_button_red_on));
		else
			btn.setBackground(getResources().getDrawable(R.drawable.tab_button_red_on));
	}

	@Override
	public void onClick(View view) {

		// Views are compared by reference against the stored buttons. A click from any other view
		// changes no state but still rebuilds the content below.
		if (view == mTabFrVersion) {
			this.selectedLangTab = TAB_TYPE.TAB_FR;
			bindLangTabsUi();
		} else if (view == mTabEnVersion) {
			this.selectedLangTab = TAB_TYPE.TAB_EN;
			bindLangTabsUi();
		} else if (view == mTabFacebook) {
			this.selectedSocialTab = TAB_TYPE.TAB_FACEBOOK;
			bindSocialTabsUi();
		} else if (view == mTabTwitter) {
			this.selectedSocialTab = TAB_TYPE.TAB_TWITTER;
			bindSocialTabsUi();
		} else if (view == mTabInstagram) {
			this.selectedSocialTab = TAB_TYPE.TAB_INSTAGRAM;
			bindSocialTabsUi();
		}

		// Content is rebuilt on every click, even when the current tab is clicked again, so the
		// feed always matches both the language tab and the social tab.
		refreshTabContent();
	}

	/**
	 * Switch the given fragment with the appropriate one depending on the
	 * current interface state (language tab & social network)
	 */
	private void refreshTabContent() {

		FragmentTransaction ft;
		ft = getSupportFragmentManager().beginTransaction();

		// Each branch creates a new fragment with the current language and replaces the
		// container's content, so switching language also reloads the current network.
		switch (selectedSocialTab) {

		case TAB_FACEBOOK:
			this.facebookFragment = FacebookFragment.newInstance(selectedLangTab);
			ft.replace(R.id.social_fl_fragmentcontainer, this.facebookFragment).commit();
			break;
		case TAB_TWITTER:
			this.twitterFragment = TwitterFragment.newInstance(selectedLangTab);
			ft.replace(R.id.social_fl_fragmentcontainer, this.twitterFragment).commit();
			break;
		case TAB_INSTAGRAM:
			// recreate the fragment every time
			if (this.instagramFragment != null)
				this.instagramFragment = null;

			// The field was cleared just above, so this is always true and Instagram gets a fresh
			// instance every time.
			if (this.instagramFragment == null)
				this.instagramFragment = InstagramWebFragment.newInstance(selectedLangTab);

			ft.replace(R.id.social_fl_fragmentcontainer, this.instagramFragment).commit();
			break;
		}

	}

	/**
	 * opens the Zoopass store in the browser
	 */
	public void goWebviewZoopass(View v) {
		String url = "https://www.tickets.example/Home/Buy";

		// The intent is only started for a non-empty URL.
		if (!StringUtils.isNullOrEmpty(url)) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
		}

	};

}
