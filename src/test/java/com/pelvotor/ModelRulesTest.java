/*
 * Checks the rules below the screens: how each comparator orders deserialized models under a set
 * default locale, how localized getters pick a language and fall back, and how lists and maps
 * survive the DAOs' JSON-backed columns, including corrupt column text. Test JSON is written with
 * single quotes, which json and sorted turn into double quotes before JsonUtils reads it. Several
 * helpers change the default Locale, so restoreLocale runs after every test to put back the one
 * captured when the test instance was built.
 */
package com.pelvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.dalvalix.framework.utils.JsonUtils;
import com.pelvotor.comparator.ArtistComparator;
import com.pelvotor.comparator.CategoryComparator;
import com.pelvotor.comparator.EventComparator;
import com.pelvotor.comparator.ScheduleComparator;
import com.pelvotor.comparator.VenueComparator;
import com.pelvotor.comparator.VideoComparator;
import com.pelvotor.database.openhelper.PelvotorSqliteOpenHelper;
import com.pelvotor.model.Artist;
import com.pelvotor.model.Category;
import com.pelvotor.model.Event;
import com.pelvotor.model.NewsFeed;
import com.pelvotor.model.Schedule;
import com.pelvotor.model.Venue;
import com.pelvotor.model.VideoListItemObject;
import com.pelvotor.utils.Tools;
import com.pelvotor.widget.PelvotorFontTextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The rules under the models: comparators, localized text with its fallback, lazy JSON columns.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	/**
	 * JUnit builds a new instance for each test, so this holds the locale from before that test's
	 * changes.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	/** Reads the JSON (quotes written as ') as the web service sends it. */
	static <T> T json(String json, Class<T> type) throws Exception {
		// Every ' becomes ", so test values cannot contain an apostrophe.
		return JsonUtils.deserializeJson(json.replace('\'', '"'), type);
	}

	private static <T> String sorted(String lang, String json, Class<T> type, Comparator<T> comparator, Function<T, String> key) throws Exception {
		// The locale is set before sorting because comparators of localized names read it; the
		// objects are wrapped in brackets to parse as a list, and their keys are joined with
		// commas.
		Locale.setDefault(new Locale(lang));
		List<T> list = JsonUtils.deserializeJsonList(("[" + json + "]").replace('\'', '"'), type);
		Collections.sort(list, comparator);
		return list.stream().map(key).collect(Collectors.joining(","));
	}

	@Test
	public void comparators() throws Exception {
		// Capitalized names sort before the lower-case one, as a plain String comparison orders
		// them.
		assertEquals("Bob,Zed,abc", sorted("fr", "{'OfficialName':'abc'},{'OfficialName':'Zed'},{'OfficialName':'Bob'}", Artist.class, new ArtistComparator(), Artist::getOfficialName));
		assertEquals("Bob,Zed,abc", sorted("fr", "{'Name':'abc'},{'Name':'Zed'},{'Name':'Bob'}", Event.class, new EventComparator(), Event::getName));
		List<VideoListItemObject> videos = Arrays.asList(new VideoListItemObject("abc", null, null), new VideoListItemObject("Zed", null, null));
		Collections.sort(videos, new VideoComparator());
		// Video titles follow the same order, with "Zed" ahead of "abc".
		assertEquals("Zed", videos.get(0).getTitle());
		String categories = "{'Id':'c1','NameText':{'fr':'  Musique','en':'Music'}},{'Id':'c2','NameText':{'fr':'Été','en':'Zoo'}},"
				+ "{'Id':'c3','NameText':{'fr':'','en':'Art'}},{'Id':'c4','NameText':{'fr':'Humour','en':'Comedy'}}";
		// In fr the order is Été, Humour, the space-led Musique, then the empty name. É sorts with
		// E before H, leading spaces don't push a name first, and an empty name comes last. In en
		// it is plain Art, Comedy, Music, Zoo.
		assertEquals("c2,c4,c1,c3", sorted("fr", categories, Category.class, new CategoryComparator(), Category::getId));
		assertEquals("c3,c4,c1,c2", sorted("en", categories, Category.class, new CategoryComparator(), Category::getId));
		String venues = "{'Id':'v1','NameLn':{'fr':'Théâtre','en':'Harbour'}},{'Id':'v2','NameLn':{'fr':'Érablière','en':'Abbey'}},{'Id':'v3','NameLn':{'fr':'Zoo','en':'Maple'}}";
		// Venue names sort differently from categories: in fr Érablière comes after Zoo, giving
		// v1,v3,v2, while in en Abbey, Harbour, Maple gives v2,v1,v3.
		assertEquals("v1,v3,v2", sorted("fr", venues, Venue.class, new VenueComparator(), Venue::getId));
		assertEquals("v2,v1,v3", sorted("en", venues, Venue.class, new VenueComparator(), Venue::getId));
		// Schedules compare by date as time, so 31 July 23:00 precedes 1 August 10:00 whatever
		// their Ids.
		assertEquals("s2,s1", sorted("fr", "{'Id':'s1','Date':'2025-08-01T10:00:00'},{'Id':'s2','Date':'2025-07-31T23:00:00'}", Schedule.class, new ScheduleComparator(), Schedule::getId));
		Schedule bad = json("{'Date':'soon'}", Schedule.class), good = json("{'Date':'2025-07-31T23:00:00'}", Schedule.class);
		// A date that doesn't parse compares equal to any other in both directions, so sorting
		// such a list doesn't throw.
		assertEquals(0, new ScheduleComparator().compare(bad, good));
		assertEquals(0, new ScheduleComparator().compare(good, bad));
	}

	private static String description(String lang, String text) throws Exception {
		Locale.setDefault(new Locale(lang));
		return json("{'DescriptionText':" + text + "}", Event.class).getLocalizedDescription();
	}

	private static String venueName(String lang, String names) throws Exception {
		Locale.setDefault(new Locale(lang));
		return json("{'NameLn':" + names + "}", Venue.class).getLocalizedName();
	}

	@Test
	public void localizedTextAndFallback() throws Exception {
		// Descriptions use the current language when its text is non-empty. Otherwise fr falls
		// back to en and en falls back to fr, and any other language only to en, so de with only
		// fr gives null. A null map gives "".
		assertEquals("Bonjour", description("fr", "{'fr':'Bonjour','en':'Hello'}"));
		assertEquals("Hello", description("en", "{'fr':'Bonjour','en':'Hello'}"));
		assertEquals("Hi", description("fr", "{'fr':'','en':'Hi'}"));
		assertEquals("Salut", description("en", "{'fr':'Salut'}"));
		assertEquals("Hi", description("de", "{'fr':'Salut','en':'Hi'}"));
		assertNull(description("de", "{'fr':'Salut'}"));
		assertEquals("", description("fr", "null"));
		// Venue names have no fallback: en with only fr gives null, and a null map gives "".
		assertEquals("Port", venueName("fr", "{'fr':'Port','en':'Harbour'}"));
		assertEquals("Harbour", venueName("en", "{'fr':'Port','en':'Harbour'}"));
		assertNull(venueName("en", "{'fr':'Port'}"));
		assertEquals("", venueName("fr", "null"));
	}

	@Test
	public void lazyJsonColumns() throws Exception {
		PelvotorSqliteOpenHelper db = PelvotorApplication.getPelvotorSqliteOpenHelper();
		// Every JSON-backed column of the event is filled; after the round trip Schedules comes
		// back null and Deleted false.
		db.getEventDao().addOrUpdateObject(json("{'Id':'e1','CategoryIds':['c1','c2'],'ArtistIds':['a1'],'PictureNames':['p 1.png','p2.png'],"
				+ "'DescriptionText':{'fr':'Bonjour'},'Schedules':[{'Id':'s1'}],'Deleted':true}", Event.class));
		Event e = db.getEventDao().getObjectById("e1");
		assertEquals("[[c1, c2], [a1], [p 1.png, p2.png], {fr=Bonjour}, null, false]",
				Arrays.asList(e.getCategoryIds(), e.getArtistIds(), e.getPictureNames(), e.getDescriptionText(), e.getSchedules(), e.isDeleted()).toString());
		// The first picture name comes back from getPictureBig with its space encoded as %20, and
		// getPictureSmall gives the second name.
		assertEquals("p%201.png p2.png", e.getPictureBig() + " " + e.getPictureSmall());
		db.getArtistDao().addOrUpdateObject(json("{'Id':'a1','BioText':{'fr':'Bio'},'PresentationText':{'en':'Pres'},'PictureNames':['a.png']}", Artist.class));
		Artist a = db.getArtistDao().getObjectById("a1");
		assertEquals("[{fr=Bio}, {en=Pres}, [a.png]]", Arrays.asList(a.getBioText(), a.getPresentationText(), a.getPictureNames()).toString());
		db.getCategoryDao().addOrUpdateObject(json("{'Id':'c1','NameText':{'fr':'Nom'},'DescriptionText':{'en':'Desc'}}", Category.class));
		Category c = db.getCategoryDao().getObjectById("c1");
		assertEquals("[{fr=Nom}, {en=Desc}]", Arrays.asList(c.getNameText(), c.getDescriptionText()).toString());
		db.getVenueDao().addOrUpdateObject(json("{'Id':'v1','NameLn':{'fr':'Port'},'PresentationText':{'en':'Pres'}}", Venue.class));
		Venue v = db.getVenueDao().getObjectById("v1");
		assertEquals("[{fr=Port}, {en=Pres}]", Arrays.asList(v.getNameLn(), v.getPresentationText()).toString());
		db.getNewsFeedDao().addOrUpdateObject(json("{'Id':'n1','Text':{'fr':'Nouvelle'}}", NewsFeed.class));
		assertEquals("{fr=Nouvelle}", db.getNewsFeedDao().getObjectById("n1").getText().toString());

		// Writes malformed text straight into the stored columns, past the DAO, to see how each
		// getter recovers on read.
		db.getWritableDatabase().execSQL("UPDATE Event SET artistIdsDb = ?, pictureNamesDb = ?, descriptionTextDb = ?, categoryIdsDb = ? WHERE Id = ?",
				new Object[] {"not json", "[1,", "{bad", "", "e1"});
		e = db.getEventDao().getObjectById("e1");
		// Recovery differs by column: empty category text gives null, bad artist JSON an empty
		// list, and a bad map an empty map. Truncated picture JSON leaves getPictureBig null, and
		// with an empty description map the localized description is null.
		assertEquals("[null, [], {}, null]", Arrays.asList(e.getCategoryIds(), e.getArtistIds(), e.getDescriptionText(), e.getPictureBig()).toString());
		assertNull(e.getLocalizedDescription());
	}

	@Test
	public void eachFontGetterServesItsOwnFont() {
		android.content.res.AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		// The two font getters must hand back different objects for the same asset manager.
		assertNotSame(Tools.getAmaticBoldFont(assets), Tools.getBlockBE(assets));
		// The upper-casing font text view is cleared with a null text, as a TextView is.
		PelvotorFontTextView view = new PelvotorFontTextView(RuntimeEnvironment.getApplication());
		view.setText(null);
		assertEquals("", view.getText().toString());
	}
}
