/*
 * Drives the sync by starting SplashScreenActivity, either with prepared update results or through
 * the home screen's own launch, then checks the database and the toasts. The first test seeds rows
 * the Event update must remove and passes an unknown table alongside. The second routes HTTP
 * through an unreachable proxy so the web service fails, and checks that the error is toasted
 * while the sync still finishes.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.Toast;

import com.pelvotor.activity.HomeActivity;
import com.pelvotor.activity.SplashScreenActivity;
import com.pelvotor.database.openhelper.PelvotorSqliteOpenHelper;
import com.pelvotor.model.Event;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.UpdateResult;
import com.pelvotor.utils.Tools;
import com.pelvotor.utils.WebServicesUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.List;

/**
 * The sync's table dispatch (PelvotorRetrieveDataTask): deleted events and schedules, unknown
 * tables, and a web service error.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

	@Test
	public void eventTableDropsDeletedRowsAndUnknownTablesAreIgnored() throws Exception {
		TestUtils.launch();
		PelvotorSqliteOpenHelper db = PelvotorApplication.getPelvotorSqliteOpenHelper();
		// A cancelled event e6 and a schedule s3 of e1 are seeded so the Event update has rows to
		// remove.
		Event cancelled = new Event();
		cancelled.setId("e6");
		cancelled.setName("Spectacle annulé");
		db.getEventDao().addOrUpdateObject(cancelled);
		Schedule deleted = new Schedule();
		deleted.setId("s3");
		deleted.setEventId("e1");
		db.getScheduleDao().addOrUpdateObject(deleted);
		// Resetting the last update to time zero makes the sync ask for every change since then.
		Tools.setLastDatabaseUpdate(new Date(0));
		UpdateResult events = new UpdateResult(), unknown = new UpdateResult();
		events.setTableName("Event");
		unknown.setTableName("Unknown");
		// The second result names a table the sync does not know; it must be skipped without
		// stopping the sync.
		Intent intent = new Intent().putExtra(SplashScreenActivity.INTENT_KEY_UPDATE_RESULTS, new UpdateResult[] { events, unknown });
		SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get();
		TestUtils.finishAsyncTasks();
		assertTrue(splash.isFinishing());
		assertEquals(splash.getString(R.string.splashscreen_toast_update_finish), ShadowToast.getTextOfLatestToast());
		// Afterwards e6, s3 and s11 are gone, five events remain and s2 is still attached to e1.
		assertNull(db.getEventDao().getObjectById("e6"));
		assertNull(db.getScheduleDao().getObjectById("s3"));
		assertNull(db.getScheduleDao().getObjectById("s11"));
		assertEquals(5, db.getEventDao().getAllObjects().size());
		assertEquals("e1", db.getScheduleDao().getObjectById("s2").getEventId());
		// The update date goes to the web service in its GMT-02:00 zone, with an English AM/PM marker.
		assertTrue(WebServicesUrls.getUpdatesUrl(new Date(0)).endsWith("/Updates?lastupdate=69-12-31-10-00-PM"));
	}

	@Test
	public void webServiceErrorIsToastedAndSyncStillCompletes() throws Exception {
		TestUtils.holdAsyncTasks();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// A proxy on local port 1 makes every HTTP connection fail, so the sync's web service call
		// raises its error.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "1");
		try {
			SplashScreenActivity splash = TestUtils.startNext(home, SplashScreenActivity.class).get();
			assertTrue(splash.isFinishing());
		} finally {
			// The proxy properties are cleared in finally so later tests connect normally even if
			// the assertion fails.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// Three toasts are shown: the second is the long error toast, and the last is the
		// update-finished message.
		assertEquals(3, toasts.size());
		assertEquals(Toast.LENGTH_LONG, toasts.get(1).getDuration());
		assertEquals(home.getString(R.string.splashscreen_toast_update_finish), ShadowToast.getTextOfLatestToast());
		// The embedded database stays installed, so the home grid still lists its five events.
		assertTrue(Tools.isEmbeddedDatabaseInstalled());
		assertEquals(5, ((GridView) home.findViewById(R.id.simplegrid_gv)).getAdapter().getCount());
	}
}
