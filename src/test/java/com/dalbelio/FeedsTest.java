/*
 * Opens the RSS, link, video and Twitter screens by route against the test service, and checks the
 * rows they list and what tapping them starts. Setup loads the configuration and pins the default
 * time zone to Asia/Tokyo, so every formatted date in the assertions is fixed; teardown restores
 * the previous zone. Some tests first change the configuration singleton, such as the feed URL or
 * the Twitter id, before opening the screen that reads it.
 */
package com.dalbelio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.dalbelio.component.RssItemActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RSS, links, videos and timelines, each opened by its route. */
public class FeedsTest extends ServiceTest {
    /**
     * The default time zone from before the test, kept so teardown can restore it.
     */
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Shown dates follow the default zone, so fixing it keeps the expected strings the same on
        // any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        loadConfiguration();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private Activity rss(String feed) {
        // Changes the loaded configuration in place, so the screen opened next requests this URL.
        MPConfiguration.getInstance().components.rss.feedUrl = feed;
        return open("rss", null);
    }

    @Test
    public void aListLayoutGivenABackgroundInXmlShowsItOnTheList() {
        Activity screen = open("rss", null);
        // Builds a layout outside the screen from an attribute set whose only attribute is the
        // background color.
        TLListLayout layout = new TLListLayout(screen, Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#FF336699").build());
        // The background given to the layout ends up on its inner list view.
        assertEquals(0xFF336699, ((ColorDrawable) layout.getListView().getBackground()).getColor());
    }

    @Test
    public void readAnRssItem() {
        Activity screen = open("rss", null);
        TLListView list = rows(screen, R.id.listview, 3);
        assertEquals("Spring menu", text(list, 0, R.id.title));
        assertEquals("Our spring menu is here.", text(list, 0, R.id.content));
        assertEquals("2024/05/03 10:00", text(list, 0, R.id.date));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.image).getVisibility());
        // Row 0 has an image; row 2 has none, and its image view is hidden rather than left blank.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.image).getVisibility());

        RssItemActivity item = (RssItemActivity) start(tap(screen, list, 0));
        assertEquals("Spring menu", item.getTitle().toString());
        String page = shadowOf((WebView) item.findViewById(R.id.rss_item_layout_webview)).getLastLoadDataWithBaseURL().data;
        // The item page is loaded as HTML data: the title in an h3, the date, the content
        // paragraph, and a link to the item's page.
        assertTrue(page, page.contains("<h3>Spring menu</h3>") && page.contains("2024/05/03 10:00")
                && page.contains("<p>Our spring menu is here.</p>") && page.contains("<a href=\"http://localhost:18080/app/101/mc.html\">続きを見る</a>"));
    }

    @Test
    public void atomFeedsAreReadLikeRss() {
        // The Atom feed has two entries, read into the same title, content, date and image fields
        // as RSS.
        TLListView list = rows(rss("http://localhost:18080/rss/101-atom.xml"), R.id.listview, 2);
        assertEquals("Spring menu", text(list, 0, R.id.title));
        assertEquals("Our spring menu is here.", text(list, 0, R.id.content));
        assertEquals("2024/05/03 10:00", text(list, 0, R.id.date));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.image).getVisibility());
        assertEquals("2024/05/02 12:00", text(list, 1, R.id.date));
    }

    @Test
    public void shiftJisFeedsAreDetectedAndEachDateFormShows() {
        TLListView list = rows(rss("http://localhost:18080/rss/101-sjis.xml"), R.id.listview, 3);
        assertEquals("春の新メニューが始まりました", text(list, 0, R.id.title));
        assertTrue(text(list, 0, R.id.content).startsWith("桜のラテと苺のタルト"));
        assertEquals("2024/05/03 10:00", text(list, 0, R.id.date));
        // a date without time is midnight GMT; one that no format reads is not shown
        assertEquals("2024/05/02 09:00", text(list, 1, R.id.date));
        assertEquals("", text(list, 2, R.id.date));
        // a recycled row shows its date again
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(2, null, list), list).findViewById(R.id.date);
        assertEquals(View.VISIBLE, recycled.getVisibility());
    }

    @Test
    public void anEmptyFeedUrlShowsItsMessage() {
        rss("");
        // Lets the screen run its loading step so that the toast is shown.
        idle();
        assertEquals(app.getString(R.string.empty_rss), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aLinkOpensInTheWebView() {
        Activity screen = open("link", null);
        TLListView list = rows(screen, R.id.listview, 3);
        assertEquals("Terms of use", text(list, 0, R.id.title));
        assertEquals("Order online", text(list, 2, R.id.title));

        // The second link row opens the in-app web view with that row's title and URL.
        Activity web = start(tap(screen, list, 1));
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("Members page", web.getTitle().toString());
        assertEquals("http://localhost:18080/app/101/mc.html", shadowOf((WebView) web.findViewById(R.id.tl_webview)).getLastLoadedUrl());
    }

    @Test
    public void aVideoOpensByItsUrl() {
        Activity screen = open("youtube", null);
        TLListView list = rows(screen, R.id.listview, 2);
        assertEquals("How we roast", text(list, 0, R.id.title));
        assertEquals("Latte art", text(list, 1, R.id.title));

        // A video row starts no screen of the app; its tap yields a view intent for the video's
        // URL.
        Intent video = tap(screen, list, 1);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("http://localhost:18080/app/101/video.html?v=2", video.getDataString());
    }

    @Test
    public void timelineAndMentionsPageOnWithMore() {
        Activity screen = open("twitter", null);
        TLListView timeline = rows(screen, R.id.user_listview, 3);
        assertEquals("Spring menu starts today.", text(timeline, 0, R.id.content));
        assertEquals("sampleshop", text(timeline, 0, R.id.username));
        // Position 3 is past the three loaded tweets, so its view is the footer holding the More
        // button.
        View timelineMore = ((ViewGroup) timeline.getAdapter().getView(3, null, timeline)).getChildAt(0);
        assertEquals(View.VISIBLE, timelineMore.getVisibility());

        timelineMore.performClick();
        // More appends two older tweets, and with nothing left to load the button is then hidden.
        rows(screen, R.id.user_listview, 5);
        assertEquals("Welcome to our new barista.", text(timeline, 2, R.id.content));
        assertEquals("We are open.", text(timeline, 4, R.id.content));
        assertEquals(View.GONE, timelineMore.getVisibility());

        ((TabHost) screen.findViewById(R.id.tabHost)).setCurrentTab(1);
        TLListView mentions = rows(screen, R.id.mention_listview, 2);
        assertEquals("coffeefan", text(mentions, 0, R.id.username));
        assertEquals("@sampleshop is the terrace open?", text(mentions, 1, R.id.content));
    }

    @Test
    public void noTwitterIdShowsItsMessage() {
        // Without a Twitter id the screen shows a toast, loads no rows and opens no dialog.
        MPConfiguration.getInstance().components.twitter.twitterId = null;
        Activity screen = open("twitter", null);
        idle();
        assertEquals(app.getString(R.string.empty_twitter_id), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((TLListLayout) screen.findViewById(R.id.user_listview)).getData().size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
