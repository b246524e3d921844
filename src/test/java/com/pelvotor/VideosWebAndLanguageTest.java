/*
 * Checks three screens reached from the home screen for the app flavour that BuildConfig.APP_TYPE
 * selects. These are the videos list (title order, opening a video through a view intent, one
 * child after recreation), the web page (first URL, progress dialog across page start and finish,
 * link handling, back through history), and the shows list for each language. Each test launches
 * the app with TestUtils, opens the screen from a sliding-menu entry or by a direct intent, and
 * builds the started activity with startNext. It then reads list rows through the adapter and
 * compares them with strings that differ by flavour.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenix.activity.ShowsByLanguageActivity;
import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.VideosListActivity;
import com.pelvotor.activity.WebViewActivity;
import com.pelvotor.model.AppType;
import com.pelvotor.model.SlidingMenuItem;
import com.pelvotor.model.SlidingMenuItem.MENU_ITEM_ACTION;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The videos list, the web page and the shows by language, opened from the sliding menu.
 */
@RunWith(RobolectricTestRunner.class)
public class VideosWebAndLanguageTest {

	/**
	 * This flag picks the expected values and the way each screen is opened; the other side of
	 * each branch is for the other app type.
	 */
	private static final boolean PELVOTOR = BuildConfig.APP_TYPE == AppType.PELVOTOR;

	/** Clicks the sliding menu entry with the given action. */
	private static void menu(Activity activity, MENU_ITEM_ACTION action) {
		GridView grid = (GridView) activity.findViewById(R.id.sliding_grid);
		for (int i = 0; i < grid.getCount(); i++) {
			// The loop clicks every entry with the action, not just the first. If the action is
			// absent it clicks nothing, so no activity is started for startNext to find.
			if (((SlidingMenuItem) grid.getItemAtPosition(i)).getAction() == action) {
				grid.performItemClick(null, i, i);
			}
		}
	}

	/** The given text of every row the list shows. */
	private static String rows(Activity activity, int textId) {
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Views come from the adapter rather than from the laid-out list, so rows beyond the
			// screen count too. Each text is followed by a bar, so three rows give "a|b|c|".
			rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText()).append('|');
		}
		return rows.toString();
	}

	@Test
	public void videosSortedByTitleOpenTheVideo() {
		HomeActivity home = TestUtils.launch().get();
		menu(home, MENU_ITEM_ACTION.MENU_VIDEOS);
		ActivityController<VideosListActivity> screen = TestUtils.startNext(home, VideosListActivity.class);
		VideosListActivity videos = screen.get();
		assertEquals(PELVOTOR ? "Artist interviews|Best of last year|Festival teaser|" : "Bloopers|Comedy clips|Gala highlights|",
				rows(videos, R.id.listitem_simpleitem_tv_title));
		((ListView) videos.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// Clicking row 0 must open the first title of that order. startsWith lets the URL carry
		// more parameters after the video id.
		assertTrue(intent.getDataString().startsWith("https://www.youtube.com/watch?v=" + (PELVOTOR ? "chanVideo03" : "userVideo02")));
		// Exactly one child must remain in the container after recreation, so the list must not be
		// added a second time.
		assertEquals(1, TestUtils.childrenAfterRecreate(screen, R.id.videoslist_fl_main));
	}

	@Test
	public void webPageLoadsWithProgressAndBackWalksHistory() {
		HomeActivity home = TestUtils.launch().get();
		String url = "https://www.festival.example";
		// One flavour reaches the page through its menu entry and must open this same URL. The
		// other starts WebViewActivity itself with the URL and the zoopass flag set.
		if (PELVOTOR) {
			menu(home, MENU_ITEM_ACTION.MENU_MY_ZOOPASS);
		} else {
			home.startActivity(new Intent(home, WebViewActivity.class).putExtra(WebViewActivity.INTENT_KEY_URL, url)
					.putExtra(WebViewActivity.INTENT_KEY_IS_ZOOPASS, true));
		}
		WebViewActivity web = TestUtils.startNext(home, WebViewActivity.class).get();
		// The WebView is the first child of the content view's first child, so this lookup depends
		// on the activity's layout nesting.
		WebView view = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		ShadowWebView shadow = shadowOf(view);
		assertEquals(url, shadow.getLastLoadedUrl());
		shadow.getWebViewClient().onPageStarted(view, url, null);
		// The main looper is idled so that anything the page callbacks posted has run before the
		// dialog is checked.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		shadow.getWebViewClient().onPageFinished(view, url);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		// True means the activity took the link and loaded it into this same view, which
		// getLastLoadedUrl then shows.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, url + "/next"));
		assertEquals(url + "/next", shadow.getLastLoadedUrl());
		// With two history entries, the first back press returns to url and keeps the activity
		// open. The second, with no history left, finishes it.
		shadow.pushEntryToHistory(url);
		shadow.pushEntryToHistory(url + "/next");
		web.onBackPressed();
		assertEquals(url, view.getUrl());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());
	}

	@Test
	public void showsByLanguage() {
		HomeActivity home = TestUtils.launch().get();
		// Every LANGS value is checked. The other flavour opens FR through its French menu entry
		// and every other value through the English one.
		for (ShowsByLanguageActivity.LANGS lang : ShowsByLanguageActivity.LANGS.values()) {
			if (PELVOTOR) {
				home.startActivity(new Intent(home, ShowsByLanguageActivity.class).putExtra(ShowsByLanguageActivity.KEY_SELECTED_LANGUAGE, lang));
			} else {
				menu(home, lang == ShowsByLanguageActivity.LANGS.FR ? MENU_ITEM_ACTION.MENU_LANG_FR : MENU_ITEM_ACTION.MENU_LANG_EN);
			}
			ShowsByLanguageActivity shows = TestUtils.startNext(home, ShowsByLanguageActivity.class).get();
			// Each language's list is compared by subtitle, in the order the list shows them.
			assertEquals(lang == ShowsByLanguageActivity.LANGS.FR ? "Gala d'ouverture|Julie Marchand : Sans filtre|Léa Dion en concert|"
					: "Sam's Magic Hour|Tom Baker: Tall Tales|", rows(shows, R.id.listitem_simpleitem_tv_subtitle));
		}
	}
}
