/*
 * Exercises the coupon list, the use of a single coupon, and the stamp card, both as the user sees
 * them and as CouponManager, CouponSession and StampManager store them, against the local test
 * service. Most tests log in as the demo user, whose saved coupons and stamps the service keeps
 * under the keys 1001/coupon and 1001/stamp. Screens are opened by route, and taps and dialog
 * clicks act for the user. A scan is simulated by handing the card a scanner result. Other cases
 * point the user data URL at a port nothing answers, clear the service's tokens or skip login, to
 * check that the card and coupons stay usable but are marked unsynced.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.component.CouponActivity;
import com.dalbelio.component.CouponItemActivity;
import com.dalbelio.component.PunchActivity;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.managers.UserManager;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.utils.CouponSession;
import com.dalbelio.utils.ImageLoader;
import com.dalbelio.utils.StampManager;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.views.CenterAlignGridView;
import com.dalbelio.views.CouponListView;
import com.dalbelio.views.TLAsyncImageView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.client.android.Intents;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CouponStampTest extends ServiceTest {

    private void logIn() {
        loadConfiguration();
        CouponManager.getInstance(app); // as the boot does
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    /** The user confirms the latest alert, whose negative button is the one that confirms. */
    private static void confirm() {
        // The cancel test clicks BUTTON_POSITIVE instead, which leaves the coupon in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    /** The titles of the coupon rows on screen. */
    static String shown(CouponListView list) {
        StringBuilder s = new StringBuilder();
        // Walks only the list's laid-out child views; children without a title view are skipped,
        // and titles are joined with a comma and a space.
        for (int i = 0; i < list.getListView().getChildCount(); i++) {
            TextView title = list.getListView().getChildAt(i).findViewById(R.id.row_coupon_title);
            if (title != null) {
                s.append(s.length() > 0 ? ", " : "").append(title.getText());
            }
        }
        return s.toString();
    }

    private String savedCoupons() {
        // The service keeps user data by user number and kind; each entry's value is the stored
        // JSON as a string.
        return service.userData.get("1001/coupon").get("value").getAsString();
    }

    private String savedStamps() {
        return service.userData.get("1001/stamp").get("value").getAsString();
    }

    @Test
    public void couponsShowTheFeedAndOneIsUsedAfterTheConfirmation() {
        logIn();
        CouponActivity coupons = open("coupon", null);
        CouponListView list = coupons.findViewById(R.id.coupon_list);
        waitFor(() -> "Free refill, Cake set".equals(shown(list)));
        // The saved coupon JSON carries the feed's version as max_sequence, here 3.
        assertTrue(savedCoupons().contains("\"max_sequence\":\"3\""));
        assertTrue(savedCoupons().contains("Cake set"));

        // Row 0 is Free refill; it opens the coupon for a result, which is handed back below once
        // the item screen finishes.
        list.getListView().performItemClick(list.getListView().getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult opened = shadowOf(coupons).getNextStartedActivityForResult();
        CouponItemActivity item = (CouponItemActivity) start(opened.intent);
        assertEquals("Show this coupon for a free refill.", ((TextView) item.findViewById(R.id.text)).getText().toString());
        TLAsyncImageView image = item.findViewById(R.id.coupon_item_image_view);
        waitFor(() -> image.getDrawable() != null);

        item.findViewById(R.id.coupon_item_button).performClick();
        confirm();
        waitFor(item::isFinishing);
        // After the confirmation the coupon is gone from the saved JSON, and the manager reports
        // the server copy as synced.
        assertFalse(savedCoupons().contains("Free refill"));
        assertTrue(CouponManager.getInstance(app).isServerSynced());
        // The item's result code and intent are handed to the list screen by hand through
        // receiveResult, and the list then shows the success alert.
        shadowOf(coupons).receiveResult(opened.intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
        assertEquals(app.getString(R.string.use_coupon_success), message(ShadowAlertDialog.getLatestAlertDialog()));
    }

    @Test
    public void aDownloadedCouponImageLeavesNoCacheFileOpen() throws IOException {
        logIn();
        ImageLoader.getInstance(app).clear("http://localhost:18080/media/yellow.png"); // not loaded before, as on a new install
        CouponActivity coupons = open("coupon", null);
        CouponListView list = coupons.findViewById(R.id.coupon_list);
        waitFor(() -> "Free refill, Cake set".equals(shown(list)));
        list.getListView().performItemClick(list.getListView().getChildAt(1), 1, 1);
        CouponItemActivity item = (CouponItemActivity) start(shadowOf(coupons).getNextStartedActivityForResult().intent);
        TLAsyncImageView image = item.findViewById(R.id.coupon_item_image_view);
        waitFor(() -> image.getDrawable() != null);

        // The test takes the cache file's name to be the decimal hashCode of the URL, and checks
        // that no open descriptor under /proc/self/fd resolves to a path ending in it.
        String cached = String.valueOf("http://localhost:18080/media/yellow.png".hashCode());
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertFalse(fd.getCanonicalPath().endsWith("/" + cached));
        }
    }

    @Test
    public void stampCardCollectsByQrShowsDatesAndIsUsedWhenFull() {
        logIn();
        PunchActivity punch = open("punch", null);
        CenterAlignGridView holes = punch.findViewById(R.id.grid);
        TextView progress = punch.findViewById(R.id.progress);
        // Waits for the card's five holes before checking that it starts empty at 0 / 5.
        waitFor(() -> holes.getViews().size() == 5);
        assertEquals("0 / 5", progress.getText().toString());

        // One scan of this code adds two stamps: the count goes from 0 to 2, then to 4 and 6 on
        // the later scans. The progress text stops at 5 / 5 while getCount still reports 6.
        scan(punch, punch.findViewById(R.id.qr_button), "SAMPLE-STAMP-2", "2 / 5");
        assertTrue(StampManager.isServerSynced(app));
        // The synced copy on the service holds one timestamp per stamp, two after the first scan.
        assertEquals(2, new Gson().fromJson(savedStamps(), Long[].class).length);

        holes.getViews().get(1).performClick();
        // Tapping a filled hole shows that stamp's date, formatted long by TLDateMapper, as the
        // alert message.
        assertEquals(TLDateMapper.map(app, StampManager.getDate(app, 1), TLDateMapper.OutputType.LONG), message(ShadowAlertDialog.getLatestAlertDialog()));

        scan(punch, punch.findViewById(R.id.qr_button), "SAMPLE-STAMP-2", "4 / 5");
        scan(punch, punch.findViewById(R.id.qr_button), "SAMPLE-STAMP-2", "5 / 5");
        assertEquals(6, StampManager.getCount(app).intValue());
        assertEquals(View.VISIBLE, punch.findViewById(R.id.use_button).getVisibility());
        punch.findViewById(R.id.use_button).performClick();
        confirm();
        // Using a full card empties it: the progress returns to 0 / 5, a success alert shows and
        // the service's copy becomes an empty array.
        waitFor(() -> "0 / 5".equals(progress.getText().toString()));
        assertEquals(app.getString(R.string.use_punch_success), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals("[]", savedStamps());
    }

    @Test
    public void aStampWhoseSyncCannotReachTheServiceIsShownOnTheCard() {
        logIn();
        PunchActivity punch = open("punch", null);
        CenterAlignGridView holes = punch.findViewById(R.id.grid);
        waitFor(() -> holes.getViews().size() == 5);
        app.getConfiguration().userDataURL = "http://localhost:1/userdata/101/"; // nothing answers there

        scan(punch, punch.findViewById(R.id.qr_button), "SAMPLE-STAMP-2", "2 / 5");
        // The stamp is kept on the card, but the failed sync leaves StampManager unsynced and
        // raises the request_failed alert.
        assertFalse(StampManager.isServerSynced(app));
        assertEquals(app.getString(R.string.request_failed), message(ShadowAlertDialog.getLatestAlertDialog()));
        scan(punch, punch.findViewById(R.id.qr_button), "SAMPLE-STAMP-2", "4 / 5");
        scan(punch, punch.findViewById(R.id.qr_button), "SAMPLE-STAMP-2", "5 / 5");
        // Later scans still add up locally, and the use button appears once the card is full.
        assertEquals(View.VISIBLE, punch.findViewById(R.id.use_button).getVisibility());
    }

    /** A full card, reset by the user; the service's answer decides what the card then says. */
    private PunchActivity useFullCard(String userDataURL) {
        // Five stamps are added locally before the screen opens, so the card starts full at 5 / 5.
        StampManager.increaseCount(app, 5);
        PunchActivity punch = open("punch", null);
        TextView progress = punch.findViewById(R.id.progress);
        waitFor(() -> "5 / 5".equals(progress.getText().toString()));
        // The URL is swapped only after the full card shows, so the reset's sync is the first
        // request to use it.
        app.getConfiguration().userDataURL = userDataURL;
        punch.findViewById(R.id.use_button).performClick();
        confirm();
        waitFor(() -> "0 / 5".equals(progress.getText().toString()));
        return punch;
    }

    @Test
    public void aResetTheServiceRefusesOrCannotGetLeavesAnEmptyUnsyncedCard() {
        logIn();
        String userDataURL = app.getConfiguration().userDataURL;
        service.tokens.clear(); // the service no longer knows the user
        // The first reset goes to the working URL but is refused because the token is gone; the
        // second goes to a port nothing answers. Both must end with an empty card, the failure
        // alert and StampManager unsynced.
        useFullCard(userDataURL);
        assertEquals(app.getString(R.string.request_failed), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertFalse(StampManager.isServerSynced(app));

        PunchActivity unreachable = useFullCard("http://localhost:1/userdata/101/");
        assertEquals(app.getString(R.string.request_failed), message(ShadowAlertDialog.getLatestAlertDialog()));
        assertEquals(View.VISIBLE, unreachable.findViewById(R.id.qr_button).getVisibility());
        assertEquals(View.GONE, unreachable.findViewById(R.id.use_button).getVisibility());
        assertFalse(StampManager.isServerSynced(app));
    }

    /** The user taps the QR button (or an empty hole), the scanner hands back the code it read, and the card shows the progress. */
    private static void scan(PunchActivity punch, View tapped, String code, String progress) {
        tapped.performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(punch).getNextStartedActivityForResult();
        // Answers the scanner intent that the tap started, with RESULT_OK and the code under the
        // zxing result extra, as a real scan would.
        shadowOf(punch).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, code));
        TextView shown = punch.findViewById(R.id.progress);
        // A null progress skips the wait; it is used for codes the service refuses, where the text
        // does not change.
        if (progress != null) {
            waitFor(() -> progress.equals(shown.getText().toString()));
        }
    }

    private static CouponRecords coupons(String maxSequence, String... entries) {
        // Builds a CouponRecords through Gson from a JSON object whose max_sequence is the given
        // version, kept as a string, and whose entry array holds the given entries in order.
        return new Gson().fromJson("{\"max_sequence\":\"" + maxSequence + "\",\"entry\":[" + String.join(",", entries) + "]}", CouponRecords.class);
    }

    private static String coupon(int id, String title, String expires) {
        // Titles are spliced in without escaping, so they must not contain quotes; expire_date
        // uses the yyyy-MM-dd HH:mm:ss form.
        return "{\"id\":" + id + ",\"title\":\"" + title + "\",\"expire_date\":\"" + expires + "\"}";
    }

    private static String ids(CouponRecords.Entry[] entries) {
        StringBuilder s = new StringBuilder();
        for (CouponRecords.Entry e : entries) {
            // Joins entry ids in their saved order with commas, so order is part of each
            // assertion.
            s.append(s.length() > 0 ? "," : "").append(e.id);
        }
        return s.toString();
    }

    @Test
    public void couponListMergesKeptCouponsDropsExpiredOnesAndAsksFromTheNewVersion() {
        logIn();
        CouponSession session = new CouponSession(app);
        // Saved before the request: coupon 9 expires far ahead, coupon 8 has already expired, and
        // the saved version is 1.
        session.saveEntries(new ArrayList<>(Arrays.asList(coupons("1", coupon(9, "Kept", "2099-01-01 00:00:00"), coupon(8, "Kept but expired", "2020-01-01 00:00:00")).entry)));
        session.setVersion("1");

        CouponActivity first = open("coupon", null);
        CouponListView list = first.findViewById(R.id.coupon_list);
        waitFor(() -> "Cake set, Kept".equals(shown(list)));
        // After the request the version is the service's 3, coupon 3 is saved ahead of the kept 9,
        // and the expired 8 is gone.
        assertEquals("3", session.getVersion());
        assertEquals("3,9", ids(session.getSavedEntries()));

        CouponActivity again = open("coupon", null);
        CouponListView shownAgain = again.findViewById(R.id.coupon_list);
        waitFor(() -> "Cake set, Kept".equals(shown(shownAgain)));
        // Opening again shows the same list, and the service's copy keeps the kept coupon without
        // the expired one.
        assertTrue(savedCoupons().contains("Kept") && !savedCoupons().contains("expired"));
    }

    @Test
    public void aFailedCouponRequestShowsTheKeptCoupons() {
        logIn();
        new CouponSession(app).saveEntries(new ArrayList<>(Arrays.asList(coupons("1", coupon(9, "Kept", "2099-01-01 00:00:00")).entry)));
        service.stop(); // the network is down
        CouponActivity screen = open("coupon", null);
        CouponListView list = screen.findViewById(R.id.coupon_list);
        // With no answer from the service, the list falls back to the saved coupons.
        waitFor(() -> "Kept".equals(shown(list)));
    }

    @Test
    public void couponsFromTheFeedJoinTheKeptOnesAndCouponsFromTheServiceReplaceThem() {
        logIn();
        CouponManager manager = CouponManager.getInstance(app);
        CouponSession session = new CouponSession(app);
        manager.setCoupons(coupons("1", coupon(1, "Free refill", "2099-01-01 00:00:00"), coupon(8, "Ends soon", "2099-01-01 00:00:00")));
        manager.setCoupons(coupons("3", coupon(1, "Free refill again", "2099-01-01 00:00:00"), coupon(2, "Expired", "2020-01-01 00:00:00"), coupon(3, "Cake set", "2099-01-01 00:00:00")));
        // The first call saves 1 and 8. The second, at version 3, puts the new coupon 3 first and
        // keeps the saved 1 with its old title instead of Free refill again. It keeps 8 even
        // though the feed lacks it and drops the expired 2, giving 3,1,8.
        assertEquals("3,1,8", ids(session.getSavedEntries()));
        assertEquals("Free refill", session.getSavedEntries()[1].title);

        manager.setCoupons(coupons("4", coupon(2, "Expired", "2020-01-01 00:00:00")));
        assertEquals("4", session.getVersion());
        // A feed with only an expired coupon still moves the version to 4 but leaves the three
        // saved coupons.
        assertEquals(3, manager.getCouponCount());

        // The true flag replaces instead of merging: only coupon 3 is left, and the version
        // becomes 5.
        manager.setCoupons(coupons("5", coupon(3, "Cake set", "2099-01-01 00:00:00")), true);
        assertEquals("3", ids(session.getSavedEntries()));
        assertEquals("5", session.getVersion());
    }

    @Test
    public void aCancelledUseKeepsTheCouponAndARefusedSyncLeavesItUnsynced() {
        loadConfiguration(); // logged out: the service refuses the sync
        CouponManager.getInstance(app).setCoupons(coupons("3", coupon(3, "Cake set", "2099-01-01 00:00:00")));
        CouponManager.getInstance(app).setServerSynced(true);
        Intent open = new Intent(app, CouponItemActivity.class).putExtra(app.getString(R.string.coupon_number), "3");
        CouponItemActivity item = (CouponItemActivity) start(open);

        item.findViewById(R.id.coupon_item_button).performClick();
        // The positive button cancels: the coupon stays and the item screen stays open.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(CouponManager.getInstance(app).hasCoupon(3));
        assertFalse(item.isFinishing());

        item.findViewById(R.id.coupon_item_button).performClick();
        confirm();
        waitFor(item::isFinishing);
        assertFalse(CouponManager.getInstance(app).hasCoupon(3));
        // The coupon is removed locally even though the logged-out sync is refused, and the
        // manager leaves synced false.
        assertFalse(CouponManager.getInstance(app).isServerSynced());
        // The result extra reports the use back to the list screen.
        assertTrue(shadowOf(item).getResultIntent().getBooleanExtra(CouponItemActivity.EXTRA_RESULT, false));
    }

    @Test
    public void aSyncedCardIsFilledFromTheServicesCopy() {
        logIn();
        StampManager.increaseCount(app, 1);
        // One local stamp is marked synced; the service's copy below holds three timestamps.
        StampManager.setServerSynced(app, true);
        JsonObject stamps = new JsonObject();
        stamps.addProperty("data_id", 1);
        stamps.addProperty("value", "[1700000000000,1700000100000,1700000200000]");
        service.userData.put("1001/stamp", stamps);

        PunchActivity punch = open("punch", null);
        TextView progress = punch.findViewById(R.id.progress);
        // Because the card was synced, opening it takes the service's three stamps over the local
        // one, with the third timestamp at index 2.
        waitFor(() -> "3 / 5".equals(progress.getText().toString()));
        assertEquals(new Date(1700000200000L), StampManager.getDate(app, 2));
    }

    @Test
    public void aRefusedQrCodeAddsNothingAndARefusedSyncKeepsTheStampUnsynced() {
        loadConfiguration(); // logged out: the service refuses the sync
        StampManager.setServerSynced(app, true);
        PunchActivity punch = open("punch", null);
        CenterAlignGridView holes = punch.findViewById(R.id.grid);
        waitFor(() -> holes.getViews().size() == 5);

        // A refused code adds nothing and leaves the progress as it was, so no progress text is
        // waited for.
        scan(punch, punch.findViewById(R.id.qr_button), "NOT-A-STAMP", null);
        waitFor(() -> app.getString(R.string.request_failed).equals(message(ShadowAlertDialog.getLatestAlertDialog())));
        assertEquals(0, StampManager.getCount(app).intValue());

        // An empty hole starts the scanner too; SAMPLE-STAMP-1 adds a single stamp.
        scan(punch, holes.getViews().get(0), "SAMPLE-STAMP-1", "1 / 5");
        assertFalse(StampManager.isServerSynced(app));
        // The refused sync stored nothing on the service, and the stamp stays marked unsynced.
        assertTrue(service.userData.isEmpty());
    }
}
