/*
 * Builds the navigation grid of the app's sliding menu and handles its taps. onCreateView finds
 * the grid and the discover button. onActivityCreated chooses the items by BuildConfig.APP_TYPE,
 * marks the item that matches the host's current menu action, sets the adapter and attaches the
 * click listeners. refreshSelectedItem repeats that build later. A tap either toggles the host's
 * sliding menu, when the host already shows the target, or finishes the host and starts the target
 * activity without animation. Both the selection lookup and the JPR drawer logic cast the host to
 * PelvotorFragmentActivity, so the fragment only works inside such an activity.
 */
package com.pelvotor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyvenix.activity.CameraActivity;
import com.cyvenix.activity.PhotoActivity;
import com.cyvenix.activity.ShowsByLanguageActivity;
import com.cyvenix.activity.SocialFeedActivity;
import com.pelvotor.BuildConfig;
import com.pelvotor.R;
import com.pelvotor.activity.CalendarActivity;
import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.MapActivity;
import com.pelvotor.activity.MultiTabActivity;
import com.pelvotor.activity.MyScheduleActivity;
import com.pelvotor.activity.TicketActivity;
import com.pelvotor.activity.VenuesListActivity;
import com.pelvotor.activity.VideosListActivity;
import com.pelvotor.activity.WebViewActivity;
import com.pelvotor.activity.parent.PelvotorFragmentActivity;
import com.pelvotor.adapter.SlidingMenuAdapter;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Grid of menu shortcuts plus a discover button. Each entry is a SlidingMenuItem whose action
 * picks the screen to open.
 */
public class SlidingMenuGridFragment extends SherlockFragment {

	/**
	 * The Grid View
	 */
	private GridViewWithHeaderAndFooter gridView;
	/**
	 * The Left Part with drawer export
	 */
	private ImageView leftPartDrawer;

	/**
	 * The discover left top button
	 */
	private ImageView discoverButton;

	/**
	 * The model of sliding menu
	 */
	private ArrayList<SlidingMenuItem> listSlidingMenuItems;

	/**
	 * Only looks up views here. All data and listener setup waits for onActivityCreated, where
	 * getActivity() can be cast to the host types.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.fragment_sliding_menu_grid, null);
		gridView = (GridViewWithHeaderAndFooter) fragmentView.findViewById(R.id.sliding_grid);
		discoverButton =  (ImageView) fragmentView.findViewById(R.id.sliding_iv_discover);

		// Get left drawer export
		if(BuildConfig.APP_TYPE == AppType.JPR) {
			// Only JPR builds look up the left drawer part, so in other builds it stays null. That
			// holds up because initSlidingMenuItems touches it only in its JPR branch.
			leftPartDrawer = (ImageView) fragmentView.findViewById(R.id.sliding_left_part_drawer);
		}		
		return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Change DiscoverButton according locale
		if(Locale.getDefault().getDisplayLanguage().compareTo("français")!=0) {
			// getDisplayLanguage() names the language in the default locale's own language, so
			// only a French default locale matches the French word. Every other locale gets the
			// English drawable, and French keeps the drawable set in the layout.
			discoverButton.setImageResource(R.drawable.selector_slidingmenu_discover_en);
		}
		
		// Order matters here. The list is built first, then the matching item is marked, and only
		// then is it handed to a new adapter, so the first draw already shows the selection.
		listSlidingMenuItems = initSlidingMenuItems();
		addSelectedToMenu();
		gridView.setAdapter(new SlidingMenuAdapter(getActivity(), listSlidingMenuItems));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes on to onGridItemClick, which reads the tapped item from the grid's
				// adapter.
				onGridItemClick(parent, view, position, id);
			}
		});
		// The discover button counts as the home entry, so it is drawn selected only while the
		// host is HomeActivity.
		if(discoverButton != null) {
			if(getActivity() instanceof HomeActivity) {
				discoverButton.setSelected(true);
			}else {
				discoverButton.setSelected(false);
			}
			discoverButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click view is passed on so that onGridHomeClick can dispatch on its id.
					onGridHomeClick(v);
				}
			});
		}
	}

	/**
	 * Returns a fresh list on each call. PELVOTOR and JPR each get their own fixed order of items,
	 * and any other app type gets an empty list and so an empty grid. It also updates the discover
	 * button and, for JPR, the left drawer part, so each rebuild refreshes their visibility too.
	 */
	private ArrayList<SlidingMenuItem> initSlidingMenuItems() {
		ArrayList<SlidingMenuItem> list = new ArrayList<SlidingMenuItem>();

		if(discoverButton != null) {
			discoverButton.setVisibility(View.VISIBLE);
		}
		// item shows
		if(BuildConfig.APP_TYPE == AppType.PELVOTOR) {
			// The grid shows items in the order they are added. PELVOTOR ends with the zoopass
			// item, which opens a web page instead of a native screen.
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_event), R.drawable.selector_slidingmenu_shows, SlidingMenuItem.MENU_ITEM_ACTION.MENU_SHOWS));
			// item agenda
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_calendar), R.drawable.selector_slidingmenu_agenda, SlidingMenuItem.MENU_ITEM_ACTION.MENU_AGENDA));
			// item venues
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_venue), R.drawable.selector_slidingmenu_venues, SlidingMenuItem.MENU_ITEM_ACTION.MENU_VENUES));
			// item tickets
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_ticket), R.drawable.selector_slidingmenu_tickets, SlidingMenuItem.MENU_ITEM_ACTION.MENU_TICKETS));
			// item social feed
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_socialfeeds), R.drawable.selector_slidingmenu_social, SlidingMenuItem.MENU_ITEM_ACTION.MENU_SOCIAL_FEEDS));		
			// item videos
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_video), R.drawable.selector_slidingmenu_videos, SlidingMenuItem.MENU_ITEM_ACTION.MENU_VIDEOS));
			
			// item artsits
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_artist), R.drawable.selector_slidingmenu_artists, SlidingMenuItem.MENU_ITEM_ACTION.MENU_ARTISTS));	

			// item map
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_map), R.drawable.selector_slidingmenu_map, SlidingMenuItem.MENU_ITEM_ACTION.MENU_MAP));

			//myschedule
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_myschedule), R.drawable.selector_slidingmenu_myschedule, SlidingMenuItem.MENU_ITEM_ACTION.MENU_MY_SCHEDULE));

			// item zoopass
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_zoopass), R.drawable.selector_slidingmenu_zoopass, SlidingMenuItem.MENU_ITEM_ACTION.MENU_MY_ZOOPASS));
		}else if (BuildConfig.APP_TYPE == AppType.JPR) {

			// The cast requires the host to be a PelvotorFragmentActivity. The left drawer part is
			// hidden whenever back navigation is available.
			if(((PelvotorFragmentActivity)getActivity()).isBackAvailable()){
				// The drawer part was looked up in onCreateView only for JPR, so it is only
				// touched in this branch.
				leftPartDrawer.setVisibility(View.GONE);
			}else{
				leftPartDrawer.setVisibility(View.VISIBLE);
			}

			// item shows
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_event), R.drawable.selector_slidingmenu_shows, SlidingMenuItem.MENU_ITEM_ACTION.MENU_SHOWS));

			// item agenda
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_calendar), R.drawable.selector_slidingmenu_agenda, SlidingMenuItem.MENU_ITEM_ACTION.MENU_AGENDA));

			// item venues
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_venue), R.drawable.selector_slidingmenu_venues, SlidingMenuItem.MENU_ITEM_ACTION.MENU_VENUES));

			// item tickets
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_ticket), R.drawable.selector_slidingmenu_tickets, SlidingMenuItem.MENU_ITEM_ACTION.MENU_TICKETS));

			// item social feed
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_socialfeeds), R.drawable.selector_slidingmenu_social, SlidingMenuItem.MENU_ITEM_ACTION.MENU_SOCIAL_FEEDS));

			// item videos
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_video), R.drawable.selector_slidingmenu_videos, SlidingMenuItem.MENU_ITEM_ACTION.MENU_VIDEOS));

			// item artsits
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_artist), R.drawable.selector_slidingmenu_artists, SlidingMenuItem.MENU_ITEM_ACTION.MENU_ARTISTS));	

			// item map
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_map), R.drawable.selector_slidingmenu_map, SlidingMenuItem.MENU_ITEM_ACTION.MENU_MAP));


			//myschedule
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_myschedule), R.drawable.selector_slidingmenu_myschedule, SlidingMenuItem.MENU_ITEM_ACTION.MENU_MY_SCHEDULE));

			// item photo booth
			list.add(new SlidingMenuItem(getString(R.string.actionbar_title_photo), R.drawable.selector_slidingmenu_photo, SlidingMenuItem.MENU_ITEM_ACTION.MENU_PHOTO));			

			// item logo jpr
			list.add(new SlidingMenuItem("", R.drawable.selector_slidingmenu_jpr, SlidingMenuItem.MENU_ITEM_ACTION.MENU_LANG_FR));

			// item logo jfl
			list.add(new SlidingMenuItem("", R.drawable.selector_slidingmenu_jfl, SlidingMenuItem.MENU_ITEM_ACTION.MENU_LANG_EN));
		}
		// The caller stores the result in listSlidingMenuItems and marks its selected item.
		return list;
	}

	/**
	 * Marks at most one item, the first one equal to the probe, because indexOf stops at the first
	 * match.
	 */
	private void addSelectedToMenu() {
		// The cast requires the host to be a PelvotorFragmentActivity. indexOf looks for an item
		// equal to a probe built from the current action. With no match (-1), no item is marked
		// selected.
		SlidingMenuItem.MENU_ITEM_ACTION searchedAction = ((PelvotorFragmentActivity)getActivity()).getCurrentMenuAction();
		SlidingMenuItem searchedItem = new SlidingMenuItem(searchedAction);
		int indexSearchedItem = listSlidingMenuItems.indexOf(searchedItem);
		if(indexSearchedItem != -1) {
			// The flag is set on the item object, so it only shows after an adapter is built on
			// this list, as both callers do next.
			listSlidingMenuItems.get(indexSearchedItem).setSelected(true);
		}
	}

	/**
	 * Method to refresh selected item in a menu
	 */
	public void refreshSelectedItem() {
		// Items are rebuilt from scratch rather than cleared, so an item selected earlier cannot
		// stay marked. A new adapter then replaces the old one, since the old one still holds the
		// previous list.
		listSlidingMenuItems = initSlidingMenuItems();
		addSelectedToMenu();
		gridView.setAdapter(new SlidingMenuAdapter(getActivity(), listSlidingMenuItems));
	}
	
	/**
	 * Only the discover button's listener calls this, so in practice only the first case runs.
	 */
	private void onGridHomeClick(View v) {
		switch (v.getId()) {
		case R.id.sliding_iv_discover:
			// Outside HomeActivity, the host is finished and HomeActivity starts with its sliding
			// menu closed (the extra is false). Inside HomeActivity, the tap only opens or closes
			// the menu. The fragment stays attached after finish() until the activity is torn
			// down, so getActivity() can still build and start the intent on the next lines.
			if(!(getActivity() instanceof HomeActivity)){
				getActivity().finish();
				Intent i = new Intent(getActivity(), HomeActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra(HomeActivity.INTENT_KEY_OPEN_SLIDINGMENU, false);
				startActivity(i);
			}else {
				((HomeActivity)getActivity()).getSlidingMenu().toggle();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Every case follows one pattern. If the host already is the target activity, it toggles the
	 * host's sliding menu, or first switches the tab or language if those differ. Otherwise it
	 * finishes the host and starts the target with FLAG_ACTIVITY_NO_ANIMATION, so the screen is
	 * swapped instead of stacked.
	 */
	public void onGridItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Grid positions whose item is not a SlidingMenuItem are ignored, so a tap there does
		// nothing.
		if(gridView.getAdapter().getItem(position) instanceof SlidingMenuItem) {
			switch (((SlidingMenuItem)gridView.getAdapter().getItem(position)).getAction()) {
			// Same effect as the discover button in onGridHomeClick.
			case MENU_HOME:
				if(!(getActivity() instanceof HomeActivity)){
					getActivity().finish();
					Intent i = new Intent(getActivity(), HomeActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					i.putExtra(HomeActivity.INTENT_KEY_OPEN_SLIDINGMENU, false);
					startActivity(i);
				}else {
					((HomeActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;
			case MENU_SHOWS:
				// The shows and artists entries open one MultiTabActivity and differ only in the
				// tab. The tab is passed as the enum's string form under
				// INTENT_KEY_SELECTED_TAB_TYPE.
				if(!(getActivity() instanceof MultiTabActivity)) {
					getActivity().finish();
					Intent eventIntent = new Intent(getActivity(), MultiTabActivity.class);
					eventIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					eventIntent.putExtra(MultiTabActivity.INTENT_KEY_SELECTED_TAB_TYPE, MultiTabActivity.PelvotorTabType.TAB_EVENT.toString());
					startActivity(eventIntent);
				}else {
					// Inside MultiTabActivity, a tap on the tab already shown only toggles the
					// menu. Any other tab is first navigated to and then the menu is toggled.
					if (((MultiTabActivity)getActivity()).getSelectedTab() == MultiTabActivity.PelvotorTabType.TAB_EVENT) {
						((MultiTabActivity)getActivity()).getSlidingMenu().toggle();
					}else {
						((MultiTabActivity)getActivity()).navigateToTab(MultiTabActivity.PelvotorTabType.TAB_EVENT);
						((MultiTabActivity)getActivity()).getSlidingMenu().toggle();
					}
				}
				break;
			case MENU_ARTISTS:
				if(!(getActivity() instanceof MultiTabActivity)) {
					getActivity().finish();
					Intent artistIntent = new Intent(getActivity(), MultiTabActivity.class);
					artistIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					artistIntent.putExtra(MultiTabActivity.INTENT_KEY_SELECTED_TAB_TYPE, MultiTabActivity.PelvotorTabType.TAB_ARTIST.toString());
					startActivity(artistIntent);
				}else {
					if (((MultiTabActivity)getActivity()).getSelectedTab() == MultiTabActivity.PelvotorTabType.TAB_ARTIST) {
						((MultiTabActivity)getActivity()).getSlidingMenu().toggle();
					}else {
						((MultiTabActivity)getActivity()).navigateToTab(MultiTabActivity.PelvotorTabType.TAB_ARTIST);
						((MultiTabActivity)getActivity()).getSlidingMenu().toggle();
					}
				}
				break;
			case MENU_AGENDA:
				if(!(getActivity() instanceof CalendarActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), CalendarActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((CalendarActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;
			case MENU_VENUES:
				if(!(getActivity() instanceof VenuesListActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), VenuesListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((VenuesListActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;

			case MENU_TICKETS:
				if(!(getActivity() instanceof TicketActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), TicketActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((TicketActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;
			case MENU_MAP:
				if(!(getActivity() instanceof MapActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), MapActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((MapActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;
			case MENU_VIDEOS:
				if(!(getActivity() instanceof VideosListActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), VideosListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((VideosListActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;

			case MENU_MY_SCHEDULE:
				if(!(getActivity() instanceof MyScheduleActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), MyScheduleActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((MyScheduleActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;		

			case MENU_SOCIAL_FEEDS:
				if(!(getActivity() instanceof SocialFeedActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), SocialFeedActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					((SocialFeedActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;			
			case MENU_PHOTO:				
				// The photo entry counts both CameraActivity and PhotoActivity as already being
				// there. From anywhere else it always opens CameraActivity.
				if(!(getActivity() instanceof CameraActivity) && !(getActivity() instanceof PhotoActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), CameraActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					// Exactly one of the two checks is true here, because the outer condition
					// ruled out a host that is neither.
					if(getActivity() instanceof CameraActivity)
						((CameraActivity)getActivity()).getSlidingMenu().toggle();
					else if(getActivity() instanceof PhotoActivity)
						((PhotoActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;

				// PARTIE LANGUE
			case MENU_LANG_FR:
				// The two logo items have empty labels and pick a language. The language is passed
				// as a ShowsByLanguageActivity.LANGS value under the literal key
				// KEY_SELECTED_LANGUAGE, so the reading side must use the same string.
				if(!(getActivity() instanceof ShowsByLanguageActivity)) {
					getActivity().finish();					
					Intent i = new Intent(getActivity(), ShowsByLanguageActivity.class);
					i.putExtra("KEY_SELECTED_LANGUAGE", ShowsByLanguageActivity.LANGS.FR);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					// Inside ShowsByLanguageActivity, the same language only toggles the menu. A
					// different one reloads the screen in place through refreshByLanguage before
					// toggling, so the activity is not restarted.
					if (((ShowsByLanguageActivity)getActivity()).getSelectedLang() == ShowsByLanguageActivity.LANGS.FR) {
						((ShowsByLanguageActivity)getActivity()).getSlidingMenu().toggle();
					}else {
						((ShowsByLanguageActivity)getActivity()).refreshByLanguage(ShowsByLanguageActivity.LANGS.FR);
						((ShowsByLanguageActivity)getActivity()).getSlidingMenu().toggle();
					}
				}				
				break;				
			case MENU_LANG_EN:
				// Mirrors the French case with LANGS.EN.
				if(!(getActivity() instanceof ShowsByLanguageActivity)) {
					getActivity().finish();
					Intent i = new Intent(getActivity(), ShowsByLanguageActivity.class);
					i.putExtra("KEY_SELECTED_LANGUAGE", ShowsByLanguageActivity.LANGS.EN);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(i);
				}else {
					if (((ShowsByLanguageActivity)getActivity()).getSelectedLang() == ShowsByLanguageActivity.LANGS.EN) {
						((ShowsByLanguageActivity)getActivity()).getSlidingMenu().toggle();
					}else {
						((ShowsByLanguageActivity)getActivity()).refreshByLanguage(ShowsByLanguageActivity.LANGS.EN);
						((ShowsByLanguageActivity)getActivity()).getSlidingMenu().toggle();
					}
				}	
				break;
				
			case MENU_MY_ZOOPASS:
				// Unlike the other cases, the host is not finished here, so the web view opens on
				// top of it. The two extras are read by WebViewActivity under these literal keys.
				if(!(getActivity() instanceof WebViewActivity)) {
					Intent intentActivity = new Intent(getActivity(), WebViewActivity.class);
					intentActivity.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					intentActivity.putExtra("IntentKeyUrl", "https://www.festival.example");
					intentActivity.putExtra("IntentKeyIsZoopass", true);
					startActivity(intentActivity);
				}else {
					((WebViewActivity)getActivity()).getSlidingMenu().toggle();
				}
				break;
			// Any action without a case, on an item that is present, makes the tap do nothing.
			default:
				break;
			}
		}
	}
}
