/*
 * Robolectric tests drive the board, album and catalog screens against the test service, checking
 * titles, row texts, prices, badge counts and the HTML or URL each item screen loads. Tests that
 * check badges call boot so the badge feed is loaded. Others load only the configuration. The
 * error tests stop the service and expect the request_failed alert.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.AlbumActivity;
import com.dalbelio.component.AlbumContainerActivity;
import com.dalbelio.component.AlbumItemActivity;
import com.dalbelio.component.BoardActivity;
import com.dalbelio.component.BoardContainerActivity;
import com.dalbelio.component.BoardItemActivity;
import com.dalbelio.component.CatalogActivity;
import com.dalbelio.component.CatalogContainerActivity;
import com.dalbelio.component.CatalogItemWebActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.record.DPCatalogRecords;
import com.dalbelio.views.AlbumViewPager;
import com.dalbelio.views.TLListView;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoardAlbumCatalogTest extends ServiceTest {

    /** The extras a deep link such as board://board/1/6 gives its item screen. */
    private static Bundle deepLink(String category, String item) {
        Bundle b = new Bundle();
        // Both deep-link bundles set "direct"; the item form also names category and item, the
        // category form only categoryId.
        b.putBoolean("direct", true);
        b.putString("category", category);
        b.putString("itemId", item);
        return b;
    }

    /** The extras a deep link such as board://board/1 gives its category screen. */
    private static Bundle deepLinkedCategory(String category) {
        Bundle b = new Bundle();
        b.putBoolean("direct", true);
        b.putString("categoryId", category);
        return b;
    }

    /** Loads the configuration and the badge feed, as the boot does. */
    private void boot() {
        // Tests that do not check badges call only loadConfiguration.
        loadConfiguration();
        BadgeManager.getInstance(app).loadBadgeInfo();
    }

    /** The "more" button under the list, or null when it is hidden. */
    private static View more(TLListView list) {
        // The adapter's view at position data.size(), one past the last data row, is the footer;
        // its first child is the button.
        View more = ((ViewGroup) list.getAdapter().getView(list.getData().size(), null, list)).getChildAt(0);
        // The tests expect null once the last page is loaded.
        return more.getVisibility() == View.VISIBLE ? more : null;
    }

    private static String html(Activity screen, int id) {
        WebView web = screen.findViewById(id);
        // The HTML reaches the WebView after the screen starts, so the test waits for it.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static String url(Activity screen) {
        WebView web = screen.findViewById(R.id.tl_webview);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl();
    }

    private static View thumbnail(ViewGroup cells, int i) {
        // Each cell's first child is its thumbnail; the test also reads child 2 of a cell as its
        // "N" label.
        return ((ViewGroup) cells.getChildAt(i)).getChildAt(0);
    }

    private static String description(AlbumViewPager pager, int id) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages are matched by their tag, the photo id; the method returns null when that page
            // is not among the pager's current children.
            if (Integer.valueOf(id).equals(pager.getChildAt(i).getTag())) {
                return ((TextView) pager.getChildAt(i).findViewById(R.id.album_description)).getText().toString();
            }
        }
        return null;
    }

    private BadgeManager badges() {
        return BadgeManager.getInstance(app);
    }

    // Board

    @Test
    public void browseTheBoardAndReadAPost() {
        boot();
        BoardContainerActivity container = open("board", null);
        TLListView categories = rows(container, R.id.listview, 2);
        assertEquals("Shop news", text(categories, 0, R.id.category_contents));
        // Category badge counts from the badge feed: 2 for the first category, 1 for the second.
        assertEquals("2", text(categories, 0, R.id.badge));
        assertEquals("1", text(categories, 1, R.id.badge));

        BoardActivity board = (BoardActivity) start(tap(container, categories, 0));
        assertEquals("Shop news", board.getTitle());
        TLListView posts = rows(board, R.id.listview, 3);
        assertEquals("Spring menu", text(posts, 0, R.id.title));
        assertEquals("Our spring menu is here.", text(posts, 0, R.id.content));
        assertEquals("N", text(posts, 0, R.id.badge));

        BoardItemActivity post = (BoardItemActivity) start(tap(board, posts, 0));
        assertTrue(html(post, R.id.board_item_webview).contains("Spring menu</h3>"));
        assertTrue(html(post, R.id.board_item_webview).contains("<p>Our <b>spring menu</b> is here.</p>"));
        // Opening the post clears its "N" and drops its category's count from 2 to 1.
        assertEquals("", text(posts, 0, R.id.badge));
        assertEquals("1", text(categories, 0, R.id.badge));
    }

    @Test
    public void deepLinkedCategoryPagesOnUntilTheLastPage() {
        loadConfiguration();
        BoardActivity board = open("board_item", deepLinkedCategory("1"));
        TLListView posts = rows(board, R.id.listview, 3);
        // One tap on the footer adds a page: 3 rows become 5, and then no footer is left.
        more(posts).performClick();
        rows(board, R.id.listview, 5);
        assertEquals("Shop opened", text(posts, 4, R.id.title));
        assertEquals(null, more(posts));
    }

    @Test
    public void deepLinkLoadsThePostByIdAndClearsItsBadge() {
        boot();
        BoardItemActivity post = open("board/item", deepLink("2", "6"));
        assertTrue(html(post, R.id.board_item_webview).contains("<p>Saturday 14:00, free.</p>"));
        assertEquals("Coffee tasting", post.getTitle());
        // Post 6's badge is cleared and category 2's count falls to 0, without the list screens
        // being opened.
        assertFalse(badges().isComponentHasBadge("board", 6));
        assertEquals(0, (int) badges().getCategoryBadgeCount("board", "2"));
    }

    @Test
    public void aPostWithoutBadgeLeavesTheCountsAlone() {
        boot();
        open("board/item", deepLink("1", "2"));
        // Post 2 had no badge, so category 1 stays at 2 and the board total stays 3, the sum of
        // the two category counts shown when browsing.
        assertEquals(2, (int) badges().getCategoryBadgeCount("board", "1"));
        assertEquals(3, (int) badges().getComponentBadgeCount("board"));
    }

    // Album

    @Test
    public void viewAnAlbumAndPageThroughItsPhotos() {
        boot();
        app.getContentResolver().acquireContentProviderClient("com.dalbelio.com.squareup.picasso");
        AlbumContainerActivity container = open("album", null);
        TLListView categories = rows(container, R.id.listview, 2);
        assertEquals("Shop", text(categories, 0, R.id.category_contents));
        assertEquals("1", text(categories, 0, R.id.badge));

        AlbumActivity album = (AlbumActivity) start(tap(container, categories, 0));
        TLListView grid = rows(album, R.id.listview, 1);
        ViewGroup cells = grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_item);
        // The row holds three cells; here all three are filled.
        assertEquals(View.VISIBLE, thumbnail(cells, 2).getVisibility());
        assertEquals("N", ((TextView) ((ViewGroup) cells.getChildAt(0)).getChildAt(2)).getText().toString());

        // Tapping the second thumbnail opens the pager at index 1, on photo 2.
        thumbnail(cells, 1).performClick();
        AlbumItemActivity photos = (AlbumItemActivity) start(shadowOf(album).getNextStartedActivity());
        AlbumViewPager pager = photos.findViewById(R.id.pager);
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("The terrace", description(pager, 2));
        // Showing photo 2 does not clear the album's badge; moving to page 0 does, and category
        // 1's count falls to 0.
        assertTrue(badges().isComponentHasBadge("album", 1));

        pager.setCurrentItem(0, false);
        idle();
        assertFalse(badges().isComponentHasBadge("album", 1));
        assertEquals(0, (int) badges().getCategoryBadgeCount("album", "1"));
    }

    @Test
    public void oneCategoryOpensTheGridDirectly() {
        loadConfiguration();
        MPConfiguration configuration = app.getConfiguration();
        // Keeps only the second category, so "album" opens its grid directly instead of the
        // category list.
        configuration.components.album.category = new MPConfiguration.Components.AlbumComponent.Category[]{configuration.components.album.category[1]};
        app.getNavigator().refreshUrl(app, configuration);
        AlbumActivity album = open("album", null);
        assertEquals("Photos", album.getTitle());
        TLListView grid = rows(album, R.id.listview, 1);
        ViewGroup cells = grid.getAdapter().getView(0, null, grid).findViewById(R.id.album_item);
        assertEquals(View.VISIBLE, thumbnail(cells, 1).getVisibility());
        // A cell with no photo stays INVISIBLE, keeping its slot in the row.
        assertEquals(View.INVISIBLE, thumbnail(cells, 2).getVisibility());
    }

    @Test
    public void deepLinkOpensThePhotoInItsAlbum() {
        loadConfiguration();
        app.getContentResolver().acquireContentProviderClient("com.dalbelio.com.squareup.picasso");
        AlbumItemActivity photos = open("album/item", deepLink("2", "5"));
        AlbumViewPager pager = photos.findViewById(R.id.pager);
        // Waits until both photos of album 2 are in the pager; photo 5 is then at page 1.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Espresso", description(pager, 5));
    }

    // Catalog

    @Test
    public void browseTheCatalogAndOpenAnItem() {
        boot();
        CatalogContainerActivity container = open("catalog", null);
        TLListView categories = rows(container, R.id.listview, 2);
        assertEquals("Drinks", text(categories, 0, R.id.category_contents));
        assertEquals("1", text(categories, 0, R.id.badge));

        CatalogActivity catalog = (CatalogActivity) start(tap(container, categories, 0));
        TLListView items = rows(catalog, R.id.listview, 3);
        assertEquals("Blend coffee", text(items, 0, R.id.title));
        assertEquals("House blend", text(items, 0, R.id.content));
        // Prices show with the yen sign; the first two items have different prices.
        assertEquals("¥450", text(items, 0, R.id.price));
        assertEquals("¥480", text(items, 1, R.id.price));
        assertEquals("N", text(items, 0, R.id.badge));
        // 3 rows become 4 after one more page; the fourth has no fixed price and shows "Market
        // price".
        more(items).performClick();
        rows(catalog, R.id.listview, 4);
        assertEquals("Market price", text(items, 3, R.id.price));
        assertEquals(null, more(items));

        CatalogItemWebActivity item = (CatalogItemWebActivity) start(tap(catalog, items, 0));
        assertEquals("http://localhost:18080/app/101/catalog/1", url(item));
        assertEquals("Blend coffee", item.getTitle());
        // Opening the category's only new item clears both the row's "N" and the category badge,
        // which was 1.
        assertEquals("", text(items, 0, R.id.badge));
        assertEquals("", text(categories, 0, R.id.badge));
    }

    @Test
    public void deepLinkLoadsTheItemPage() {
        loadConfiguration();
        CatalogItemWebActivity item = open("catalog/item", deepLink("2", "5"));
        assertEquals("http://localhost:18080/app/101/catalog/5", url(item));
        assertEquals("Cheesecake", item.getTitle());
    }

    @Test
    public void deepLinkedCategoryPagesOn() {
        loadConfiguration();
        CatalogActivity catalog = open("catalog_item", deepLinkedCategory("1"));
        assertEquals("Drinks", catalog.getTitle());
        TLListView items = rows(catalog, R.id.listview, 3);
        more(items).performClick();
        rows(catalog, R.id.listview, 4);
    }

    @Test
    public void eachPriceTypeShowsItsPrice() {
        // Gson reads this single-quoted JSON leniently; each entry holds only the fields its price
        // type uses.
        DPCatalogRecords.Entry[] e = new Gson().fromJson("{'entry': ["
                + "{'price_type': 'single_price', 'price': '1200'},"
                + "{'price_type': 'multi_price', 'price1': '300', 'price2': '500', 'main_price_index': 2},"
                + "{'price_type': 'no_price', 'price': '900', 'free_word': 'Ask us'},"
                + "{'price_type': 'by_season', 'price': '900', 'free_word': 'Ask us'}]}", DPCatalogRecords.class).entry;
        // single_price adds digit grouping: 1200 becomes ¥1,200.
        assertEquals("¥1,200", e[0].getPriceString(app));
        // main_price_index 2 picks price2, so 500 rather than 300.
        assertEquals("¥500", e[1].getPriceString(app));
        // no_price shows nothing, though price and free_word are set.
        assertEquals("", e[2].getPriceString(app));
        // by_season shows free_word rather than the price.
        assertEquals("Ask us", e[3].getPriceString(app));
    }

    // Errors

    /** The alert shown once the screen's loading dialog is gone. */
    private static String alertAfterLoading() {
        // Waits until the latest dialog is no longer a showing ProgressDialog, then reads it as
        // the alert.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void aDeepLinkedPostOrItemThatCannotLoadShowsTheAlert() {
        loadConfiguration();
        // With the service stopped, every request fails.
        service.stop();
        open("board/item", deepLink("2", "6"));
        assertEquals(app.getString(R.string.request_failed), alertAfterLoading());
        // The second check again reads the latest dialog, which is the alert of the second screen.
        open("catalog/item", deepLink("2", "5"));
        assertEquals(app.getString(R.string.request_failed), alertAfterLoading());
    }

    @Test
    public void anUnreachableFeedShowsTheAlert() {
        loadConfiguration();
        service.stop();
        open("board", null);
        // Waits for the alert itself, since the check does not depend on the loading dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(app.getString(R.string.request_failed), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }
}
