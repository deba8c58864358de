/*
 * Robolectric tests for the inquiry and reservation forms, each driven through the app's route
 * navigator after loadConfiguration, with the results checked against what the shared test service
 * recorded. The inquiry tests fill the three text inputs, attach a photo from the gallery or the
 * camera, and check the scaled, EXIF-turned preview and what happens on send. The reservation
 * tests fill the fields and use the real date and time picker dialogs, then read the message of
 * the dialog that posting brings up. Helpers wait on the main looper, so each assertion only runs
 * once the asynchronous step before it has finished.
 */
package com.dalbelio;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbelio.component.InquiryActivity;
import com.dalbelio.component.InquiryFinishActivity;
import com.dalbelio.component.ReservationActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormsTest extends ServiceTest {

    /** FileProvider keeps its roots (this test's files folder) in a static map; each test has a new folder. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is private and static, so it is read by reflection with a null receiver;
        // without clearing it, a later test could resolve URIs against an earlier test's deleted
        // folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Opens the inquiry route and types name, e-mail and message into the first three inputs; the
     * fourth input is the photo field that choosePhoto taps.
     */
    private InquiryActivity inquiry(String name, String email, String message) {
        loadConfiguration();
        InquiryActivity a = open("inquiry", null);
        ViewGroup inputs = a.findViewById(R.id.inputs);
        // The inputs are added after the screen opens, so writing before all four exist would fail
        // on a missing child.
        waitFor(() -> inputs.getChildCount() == 4);
        String[] values = {name, email, message};
        for (int i = 0; i < values.length; i++) {
            ((EditText) inputs.getChildAt(i).findViewById(R.id.edit)).setText(values[i]);
        }
        return a;
    }

    /** Taps the photo field and picks the dialog's item: 0 = camera, 1 = gallery; returns the intent started. */
    private static Intent choosePhoto(InquiryActivity a, int item) {
        ((ViewGroup) a.findViewById(R.id.inputs)).getChildAt(3).findViewById(R.id.cameraBtn).performClick();
        // Picks the item from the chooser dialog that the tap just opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // Takes the intent off Robolectric's started-activity queue, so a later call will not
        // return it again.
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Throws ClassCastException if the preview holds no BitmapDrawable, that is, if no photo has
     * been shown yet.
     */
    private static Bitmap preview(InquiryActivity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.previewImage)).getDrawable()).getBitmap();
    }

    /** A JPEG of the given size; with an EXIF orientation (APP1 segment after SOI) when orientation > 0. */
    private static byte[] jpeg(int width, int height, int orientation) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
        byte[] plain = out.toByteArray();
        if (orientation == 0) {
            return plain;
        }
        // The orientation argument fills one byte of this segment; the tests pass 6 and expect
        // such an image to come out with width and height swapped.
        byte[] app1 = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
                'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) orientation, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream withExif = new ByteArrayOutputStream();
        // The first two bytes of the plain JPEG go first, then the EXIF segment, then the rest of
        // the image data.
        withExif.write(plain, 0, 2);
        withExif.write(app1);
        withExif.write(plain, 2, plain.length - 2);
        return withExif.toByteArray();
    }

    /**
     * Taps send and returns once the screen has either started another activity or shown the error
     * dialog.
     */
    private static void send(InquiryActivity a) {
        a.findViewById(R.id.sendBtn).performClick();
        // peek rather than get, so the started intent stays queued for the caller to read with
        // getNextStartedActivity.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
                || "エラー".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    @Test
    public void inquiryWithAGalleryPhotoIsSentAndOpensTheFinishScreen() throws Exception {
        InquiryActivity a = inquiry("Hanako", "hanako@example.com", "Is there parking?");
        assertEquals("Questions and requests are welcome.", ((TextView) a.findViewById(R.id.description)).getText().toString());
        assertEquals("We answer within three days.", ((TextView) a.findViewById(R.id.period)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.sendBtn).getVisibility());

        // Item 1 is the gallery, which asks for content with ACTION_GET_CONTENT instead of the
        // camera.
        Intent pick = choosePhoto(a, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(a.getCacheDir(), "pick.jpg");
        Files.write(photo.toPath(), jpeg(1600, 1200, 0));
        // Hands back a file URI as the gallery's result, so the screen reads the JPEG just written
        // to the cache folder.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A 1600 x 1200 picture comes out as an 800 x 600 preview, half each side.
        assertEquals(800, preview(a).getWidth());
        assertEquals(600, preview(a).getHeight());

        send(a);
        Map<String, String> sent = service.inquiries.get(0);
        assertEquals("Hanako", sent.get("name"));
        assertEquals("Is there parking?", sent.get("message"));
        assertEquals("1", sent.get("form_id"));
        // Only the suffix is checked, so the exact byte size of the scaled JPEG does not matter.
        assertTrue(sent.get("photo").endsWith(" bytes"));
        // Launches the intent queued by send; the finish screen then shows its completion dialog.
        Activity finish = start(shadowOf(a).getNextStartedActivity());
        assertTrue(finish instanceof InquiryFinishActivity);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完了", shadowOf(done).getTitle());
        assertEquals("Thank you. We will answer within three days.", shadowOf(done).getMessage());
    }

    @Test
    public void cameraPhotoIsTurnedAsItsExifSays() throws Exception {
        // The camera item needs the CAMERA permission before it can start the capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Acquires a client for the provider under R.string.authorities before the capture URI
        // from that provider is written through the resolver below.
        app.getContentResolver().acquireContentProviderClient(app.getString(R.string.authorities));
        InquiryActivity a = inquiry("Hanako", "hanako@example.com", "A photo");

        Intent capture = choosePhoto(a, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes its picture to the URI in EXTRA_OUTPUT, so the test writes its JPEG
        // there to stand in for the camera.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg(400, 300, 6));
        }
        // A camera result carries no data intent; the screen has to read the picture back from the
        // output URI.
        shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
        // A 400 x 300 image with orientation 6 is shown as 300 x 400.
        assertEquals(300, preview(a).getWidth());
        assertEquals(400, preview(a).getHeight());
    }

    @Test
    public void galleryPhotoIsTurnedAsItsExifSays() throws Exception {
        InquiryActivity a = inquiry("Hanako", "hanako@example.com", "A photo");
        File photo = new File(a.getCacheDir(), "pick.jpg");
        Files.write(photo.toPath(), jpeg(400, 300, 6));
        // The same EXIF turn is applied to a picture picked from the gallery, not only to camera
        // shots.
        shadowOf(a).receiveResult(choosePhoto(a, 1), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(300, preview(a).getWidth());
        assertEquals(400, preview(a).getHeight());
    }

    @Test
    public void inquiryMissingARequiredFieldShowsTheServiceErrors() {
        // The e-mail is left empty, so the service answers with an error instead of recording the
        // inquiry.
        InquiryActivity a = inquiry("Hanako", "", "No address");
        send(a);
        // The expected message ends in a newline.
        assertEquals("E-mail is required.\n", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(service.inquiries.isEmpty());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
    }

    private ReservationActivity reservation() {
        loadConfiguration();
        return open("reservation", null);
    }

    /**
     * Date and time are only touched when their flag is set, so a value picked earlier stays in
     * the form when the flag is false.
     */
    private static void fill(Activity a, String name, boolean date, boolean time, String contact, String comment) {
        ((EditText) a.findViewById(R.id.reservation_name_edit_text)).setText(name);
        ((EditText) a.findViewById(R.id.reservation_contact_edit_text)).setText(contact);
        ((EditText) a.findViewById(R.id.reservation_comment_edit_text)).setText(comment);
        if (date) {
            a.findViewById(R.id.reservation_date_edit_text).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so 4 is May and the field shows 2025/05/03.
            picker.updateDate(2025, 4, 3);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        if (time) {
            EditText field = a.findViewById(R.id.reservation_time_edit_text);
            field.performClick();
            pickTime(field, 18, 30);
        }
        // Lets the work posted by the dialogs' buttons run before the test reads the fields.
        idle();
    }

    private static String post(Activity a) {
        // Remembered so that a dialog left over from an earlier post is not taken for this post's
        // answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.reservation_post_button).performClick();
        // A progress dialog can appear while sending, so the wait skips it and stops only at the
        // answer dialog.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void reservationIsSentAndTheFormCleared() {
        ReservationActivity a = reservation();
        fill(a, "Taro", true, true, "090-1234-5678", "Two people");
        // 18:30 picked in the dialog is sent as 午後 6:30.
        assertEquals("Thank you, Taro. Your reservation for 2025/05/03 午後 6:30 is received.", post(a));
        assertEquals("2025/05/03 午後 6:30", service.reservations.get(0).get("time"));
        // After a successful post the form is emptied, the picked date included.
        assertEquals("", ((EditText) a.findViewById(R.id.reservation_name_edit_text)).getText().toString());
        assertEquals("", ((EditText) a.findViewById(R.id.reservation_date_edit_text)).getText().toString());
    }

    @Test
    public void reservationSaysWhichFieldIsEmpty() {
        ReservationActivity a = reservation();
        // With nothing filled, the name is the first field reported.
        assertEquals(a.getString(R.string.exception_name_empty), post(a));
        fill(a, "Taro", false, false, "", "");
        assertEquals(a.getString(R.string.exception_date_empty), post(a));
        fill(a, "Taro", true, false, "", "");
        assertEquals(a.getString(R.string.exception_time_empty), post(a));
        // The date picked in the previous step is still set, so with the time now set the contact
        // is what is missing.
        fill(a, "Taro", false, true, "", "");
        assertEquals(a.getString(R.string.exception_contact_empty), post(a));
        // Date and time carry over from the earlier fills, so only the comment is left empty.
        fill(a, "Taro", false, false, "090-1234-5678", "");
        assertEquals(a.getString(R.string.exception_memo_empty), post(a));
        assertTrue(service.reservations.isEmpty());
    }

    /** Sets the time in the picker the field has just opened. */
    private static String pickTime(EditText field, int hour, int minute) {
        // The dialog is the one just opened by the field's click or focus; this cast fails if the
        // latest dialog is something else.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return field.getText().toString();
    }

    @Test
    public void aTimeInTheNoonHourIsAfternoonWhetherThePickerOpensByTapOrByFocus() {
        ReservationActivity a = reservation();
        EditText time = a.findViewById(R.id.reservation_time_edit_text);
        time.performClick();
        // Hour 12 is shown as 0 with the 午後 prefix, and hour 0 as 0 with 午前.
        assertEquals("午後 0:30", pickTime(time, 12, 30));
        time.performClick();
        assertEquals("午前 0:15", pickTime(time, 0, 15));

        // Moving focus away first, so that the next requestFocus is a real focus change on the
        // time field.
        a.findViewById(R.id.reservation_name_edit_text).requestFocus();
        assertTrue(time.requestFocus());
        // Opening the picker by focus formats noon the same way, as 午後 0:05.
        assertEquals("午後 0:05", pickTime(time, 12, 5));
        // The time is not picked again, so the 12:05 from the focus path is the one that gets
        // sent.
        fill(a, "Taro", true, false, "090-1234-5678", "Lunch");
        post(a);
        assertEquals("2025/05/03 午後 0:05", service.reservations.get(0).get("time"));
    }

    @Test
    public void reservationRefusedByTheServiceKeepsTheForm() {
        ReservationActivity a = reservation();
        // A single space as the comment; the expected text here is a literal string, not the
        // exception_memo_empty resource, and the name stays filled afterwards.
        fill(a, "Taro", true, true, "090-1234-5678", " ");
        assertEquals("Please enter the comment.", post(a));
        assertEquals("Taro", ((EditText) a.findViewById(R.id.reservation_name_edit_text)).getText().toString());
        assertTrue(service.reservations.isEmpty());
    }
}
