package com.cyvenix.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.pelvotor.R;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.fragment.EventListFragment;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.utils.Tools;

/**
 * Activity showing the list of all shows by language (EN or FR)
 * </br>
 * This activity use a generic fragment EventListFragment but makes the list of
 * shows appear only the selected language:
 * <ul>
 * <li>if selected lang is EN, we call EventListFragment(LANGS.EN),</li>
 * </br>
 * <li>if selected lang is FR, we call EventListFragment(LANGS.FR)</li>
 * </ul>
 * 
 */
public class ShowsByLanguageActivity extends PelvotorFragmentActivity {

	/**
	 * enum used to specify the language of the shows
	 * 
	 */
	public static enum LANGS {
		/**
		 * Declaration order fixes each constant's ordinal; FR is 0 and EN is 1.
		 */
		FR, EN;
	};

	/**
	 * The caller puts a LANGS value under this key as a Serializable extra; onCreate reads it back
	 * with getSerializable.
	 */
	public static final String KEY_SELECTED_LANGUAGE = "KEY_SELECTED_LANGUAGE";

	/**
	 * refreshes the list of shows displayed in the list
	 * 
	 * @param l
	 *            to-be-selected language (EN or FR)
	 */
	public void refreshByLanguage(LANGS l) {

		// The field is set first because the switch below, getSelectedLang() and the new fragment
		// all read it.
		this.selectedLang = l;
		// update the graphic title of the list
		// AND the sliding menu
		switch (this.selectedLang) {
		case EN:
			setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_LANG_EN);
			((TextView) findViewById(R.id.shows_languages_tv_language_title))
					.setText(getResources().getString(R.string.social_header_en));
			break;
		case FR:
			setCurrentMenuAction(SlidingMenuItem.MENU_ITEM_ACTION.MENU_LANG_FR);
			((TextView) findViewById(R.id.shows_languages_tv_language_title))
					.setText(getResources().getString(R.string.social_header_fr));
			break;
		}

		Typeface mainAppFont = Tools.getMainAppFont(getAssets());
		((TextView) findViewById(R.id.shows_languages_tv_language_title)).setTypeface(mainAppFont);

		// The sliding menu is only refreshed once its fragment is attached to an activity. Before
		// that, the menu action set above is still recorded.
		if (getSlidingMenuGridFragment().getActivity() != null) {
			this.refreshSelectedItemInMenu();
		}

		// instanciate generic eventlist fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Every call builds a new fragment for the chosen language and replaces the one in the
		// container, so no list from the previous language is kept.
		this.mEventListFragment = new EventListFragment(this.selectedLang);
		ft.replace(R.id.shows_languages_fl_fragmentcontainer, this.mEventListFragment).commit();
	}

	// stores the EventListFragment, the generic fragment made for making the
	// difference between fr & en
	private EventListFragment mEventListFragment;

	// stores the language whose list of shows are currently displayed
	private LANGS selectedLang;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before refreshByLanguage, which looks up the title TextView and the
		// fragment container in this layout.
		setContentView(R.layout.activity_shows_languages);

		// get the Bundle (intent) containing the language
		if (getIntent().hasExtra(KEY_SELECTED_LANGUAGE)) {
			this.selectedLang = (LANGS) getIntent().getExtras().getSerializable(KEY_SELECTED_LANGUAGE);
		}

		setActionBarTitle(R.string.actionbar_title_event);
		// With no language extra, selectedLang is still null here and is passed on as it is.
		refreshByLanguage(this.selectedLang);

	}

	public LANGS getSelectedLang() {
		return this.selectedLang;
	}
}
