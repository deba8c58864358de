/*
 * Shows a stamp card: it fetches a card definition from the configured feed, draws one hole per
 * required stamp, and fills holes from the local count kept by StampManager. Every request reports
 * back through setData or setException with one of the TAG constants, and each handler starts the
 * next step. The flow runs feed, then an optional server load, then drawing; a scanned QR code
 * becomes an add request and then a sync. When the card is full, the scan button gives way to a
 * use button that resets the session and syncs the empty card. Hole images arrive later through
 * onBitmapLoaded.
 */
package com.dalbelio.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dalbelio.R;
import com.dalbelio.app.MPActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.configuration.Theme;
import com.dalbelio.drawable.RoundBorderDrawable;
import com.dalbelio.record.DataServerSyncRecord;
import com.dalbelio.record.PunchPostRecord;
import com.dalbelio.record.PunchRecord;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.StampAddRequest;
import com.dalbelio.request.StampFeedRequest;
import com.dalbelio.request.StampSyncRequest;
import com.dalbelio.utils.ImageLoader;
import com.dalbelio.utils.StampManager;
import com.dalbelio.utils.TLDateMapper;
import com.dalbelio.utils.TLUtility;
import com.dalbelio.views.CenterAlignGridView;
import com.dalbelio.views.ImageInsertable;
import com.dalbelio.views.PunchItemView;
import com.dalbelio.views.TLAsyncImageView;
import com.dalbelio.views.TLGlossyButton;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Date;

public class PunchActivity extends MPActivity implements View.OnClickListener, Requestable, ImageInsertable {
    /**
     * Request tags: each async request is started with one of these, and setData and setException
     * switch on the tag to know which response they hold.
     */
    private static final int TAG_PUNCH_POST = 0;
    private static final int TAG_FEED = 1;
    private static final int TAG_SYNC = 2;
    private static final int TAG_LOAD = 3;
    private static final int TAG_USE = 4;

    private ArrayList<Long> userStamps;

    private String feedURL;
    private PunchRecord punchInfo;

    private CenterAlignGridView holeView;
    private TextView progressView;

    private TLAsyncImageView mainImageView;
    private TextView mainTextView;

    /**
     * One view per hole, in card order; position i here is the stamp index passed to
     * StampManager.getDate, and fillPunch fills the first count entries.
     */
    private ArrayList<PunchItemView> items;

    private TLGlossyButton useButton;
    private TLGlossyButton qrButton;


    private MPConfiguration configuration;

    private boolean mSynced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSynced = StampManager.isServerSynced(this);

        userStamps = new ArrayList<Long>();

        configuration = getConfiguration();
        feedURL = configuration.components.punch.feedURL;



        // set content layout
        setTitle(configuration.components.punch.title);
        setActionBarContentView(R.layout.punch_layout);
        items = new ArrayList<PunchItemView>();

        mainImageView = (TLAsyncImageView) findViewById(R.id.image);
        mainTextView = (TextView) findViewById(R.id.text);


        // init
        holeView = (CenterAlignGridView) findViewById(R.id.grid);
        progressView = (TextView) findViewById(R.id.progress);
        useButton = (TLGlossyButton) findViewById(R.id.use_button);
        qrButton = (TLGlossyButton) findViewById(R.id.qr_button);


        // init view
        setBackgroundUrl(configuration.components.punch.backgroundUrl, configuration.components.punch.backgroundAlpha);

        // The layout background is multiplied by the theme content colour and set to alpha 0x77 so
        // the progress label sits as a tinted, partly transparent strip over the page background.
        progressView.getBackground().setColorFilter(Theme.contentBackground, PorterDuff.Mode.MULTIPLY);
        progressView.getBackground().setAlpha(0x77);
        progressView.setTextColor(Theme.contentText2);

        // reload feed
        reload();
    }

    /**
     * Single callback for every successful request. The tag decides how data is cast, so each tag
     * must stay paired with the request that produces it: PunchPostRecord for TAG_PUNCH_POST,
     * PunchRecord[] for TAG_FEED, and DataServerSyncRecord for the other three.
     */
    @Override
    public void setData(int tag, Object data) {

        if(tag == TAG_PUNCH_POST) {

            PunchPostRecord punch = (PunchPostRecord) data;
            // A null success or null point counts as failure, so the count changes only when the
            // server confirms and says how many points to add.
            if(punch.success == null || punch.point == null || !punch.success) {
                TLUtility.simpleAlert(this, null, R.string.request_failed);
                return;
            }
            // The local count grows first and is then pushed to the server; the card is redrawn
            // only when the TAG_SYNC answer or exception arrives.
            StampManager.increaseCount(this, punch.point);

            StampSyncRequest syncRequest = new StampSyncRequest(this);
            syncRequest.runAsyncDialog(this, TAG_SYNC);

        }
        else if(tag == TAG_FEED) {
            // set data
            PunchRecord[] punches = (PunchRecord[]) data;
            // Only a feed with exactly one card is used; zero or several records leave the screen
            // without a card and punchInfo unset.
            if(punches.length == 1) {
                // make punch view
                punchInfo = punches[0];


                // if synced with server
                if(StampManager.isServerSynced(this)) {
                    // load server data
                    StampSyncRequest loadRequest = new StampSyncRequest(this, true);
                    // With the synced flag set, the server copy of the stamps is loaded before
                    // drawing, and TAG_LOAD calls createView once it answers.
                    loadRequest.runAsyncDialog(this, TAG_LOAD);

                } else {
                    createView();

                }

            }
        }
        else if(tag == TAG_SYNC) {
            DataServerSyncRecord dataServerSyncRecord = (DataServerSyncRecord) data;
            // Success or not, the card shows the local count, which already holds the new points;
            // only the synced flag records whether the server has them too.
            if(dataServerSyncRecord.success) {
                StampManager.setServerSynced(this, true);

                fillPunch(StampManager.getCount(this));

            } else {
                StampManager.setServerSynced(this, false);
                fillPunch(StampManager.getCount(this));

            }
        }
        else if(tag == TAG_LOAD) {
            DataServerSyncRecord dataServerSyncRecord = (DataServerSyncRecord) data;
            // The server value is a JSON array of Long stamps that replaces the local session; a
            // null or empty value keeps the local data, and the card is drawn either way.
            if(dataServerSyncRecord.value != null && !"".equals(dataServerSyncRecord.value)) {
                Gson gson = new Gson();
                Long[] stamps = gson.fromJson(dataServerSyncRecord.value, Long[].class);
                Log.i("MPLOG","loaded: "+gson.toJson(stamps));

                StampManager.updateSession(this, stamps);

            }
            createView();
        }
        else if(tag == TAG_USE) {
            // The reset sent by onUseClick got an answer: the card is redrawn empty, and only if
            // the server took the reset is the flag set back to synced.
            DataServerSyncRecord dataServerSyncRecord = (DataServerSyncRecord) data;
            fillPunch(0);
            if(dataServerSyncRecord.success) {
                StampManager.setServerSynced(this, true);
                TLUtility.simpleAlert(this, null, R.string.use_punch_success, R.string.use_punch_success_confirm);
            } else {
                TLUtility.simpleAlert(this, null, R.string.request_failed);
            }
        }


    }

    /**
     * Builds the card from punchInfo, so it needs the feed result first. Image and description
     * appear only when non-empty. Holes are drawn before filling because fillPunch works on the
     * items that drawPunch creates.
     */
    private void createView() {
        if(!TextUtils.isEmpty(punchInfo.mainImageURL)) {
            mainImageView.setVisibility(View.VISIBLE);
            mainImageView.setUrl(configuration.getFullURL(punchInfo.mainImageURL));
        }

        if(!TextUtils.isEmpty(punchInfo.description)) {
            mainTextView.setBackgroundDrawable(new RoundBorderDrawable());
            mainTextView.setTextColor(Theme.contentText2);
            mainTextView.setVisibility(View.VISIBLE);
            mainTextView.setText(punchInfo.description);
        }

        // full_punch_count
        drawPunch(punchInfo.full_punch_count);

        // load
        int count = StampManager.getCount(this);
        fillPunch(count);
    }

    private void reload() {
        StampFeedRequest request = new StampFeedRequest(this, feedURL);
        request.runAsyncDialog(this, TAG_FEED);
    }

    /**
     * Creates count hole views that start with the bundled empty and filled drawables. It then
     * asks ImageLoader for the card's own empty and stamp images, with this activity as the
     * target; they come back through onBitmapLoaded, which applies them to every hole.
     */
    private void drawPunch(int count) {
        holeView.clear();
        ImageLoader imageLoader = ImageLoader.getInstance(this);

        // init items
        for(int i=0; i<count; i++) {
            PunchItemView pitem = new PunchItemView(this);
            pitem.setResource(R.drawable.empty2_hole, R.drawable.filled_hole);
            pitem.setOnClickListener(this);
            items.add(pitem);
            holeView.addItemView(pitem);
        }

        // draw hole
        imageLoader.displayImage(this, configuration.getFullURL(punchInfo.emptyImageURL), false);

        // draw filled
        imageLoader.displayImage(this, configuration.getFullURL(punchInfo.imageURL), false);

        holeView.notifyDataSetChanged();

    }


    @Override
    public void onBitmapLoaded(String url, Bitmap bitmap) {
        ArrayList<View> views = holeView.getViews();
        // The URL is rebuilt the same way it was requested, so comparing it tells which of the two
        // images arrived; any other URL is ignored.
        if(TextUtils.equals(url, configuration.getFullURL(punchInfo.emptyImageURL))) {
            // hole
            for(View view : views) {
                PunchItemView pitem = (PunchItemView) view;
                pitem.setEmptyBitmap(bitmap);
            }
        }
        else if(TextUtils.equals(url, configuration.getFullURL(punchInfo.imageURL))) {
            // stamp
            for(View view : views) {
                PunchItemView pitem = (PunchItemView) view;
                pitem.setFilledBitmap(bitmap);
            }
        }

    }


    /**
     * Clamps count to the number of holes, then fills that many from the start. For example, 12
     * stamps on a 10-hole card show 10 filled holes and progress text built from 10 and
     * full_punch_count; 3 stamps fill holes 0 to 2.
     */
    private void fillPunch(int count) {
        if(count > items.size()) {
            count = items.size();
        }
        progressView.setText(String.format(getString(R.string.punch_progress), ""+count, ""+punchInfo.full_punch_count));

        for(int i=0; i<items.size(); i++) {
            if(i<count) {
                items.get(i).fill(true);
            } else {
                items.get(i).fill(false);
            }
        }

        // Which button shows depends on StampManager.isFull, not on the clamped count, so the use
        // button appears only when the stored stamps make the card full.
        if(StampManager.isFull(this)) {
            qrButton.setVisibility(View.GONE);
            useButton.setVisibility(View.VISIBLE);
        } else {
            useButton.setVisibility(View.GONE);
            qrButton.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Only hole views get this listener. A filled hole shows the date its stamp was recorded,
     * looked up by its position in items, and shows nothing when no date is stored; an empty hole
     * opens the scanner.
     */
    @Override
    public void onClick(View v) {
        PunchItemView pitem = (PunchItemView) v;
        if(pitem.isFilled()) {
            int index = items.indexOf(pitem);
            Date date = StampManager.getDate(this, index);
            if(date != null) {

                TLUtility.simpleAlert(this, null, TLDateMapper.map(this, date, TLDateMapper.OutputType.LONG));

            }
        } else {
            startQRCaptureActivity();

        }
    }

    /**
     * Starts the scan with QRCodeCaptureActivity as the capture screen, rotation allowed and no
     * beep; the result comes back through onActivityResult under IntentIntegrator.REQUEST_CODE.
     */
    private void startQRCaptureActivity() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setCaptureActivity(QRCodeCaptureActivity.class);
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(false);
        integrator.initiateScan();
    }

    public void onQRClick(View v) {
        startQRCaptureActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

            switch (requestCode) {
                case IntentIntegrator.REQUEST_CODE:
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                    if (scanResult != null) {
                        // A cancelled scan gives null contents and sends nothing; otherwise the
                        // raw scanned text is posted as the stamp link and answered under
                        // TAG_PUNCH_POST.
                        if (scanResult.getContents() != null) {

                            String link = scanResult.getContents();

                            // request new punch
                            StampAddRequest postPunchReq = new StampAddRequest(this, link);
                            postPunchReq.runAsyncDialog(this, TAG_PUNCH_POST);
                        }
                    }
                    break;
            }
    }



    @Override
    public void setException(int tag, Exception exception) {

        // A failed sync clears the synced flag, so the next launch uses local data, and the card
        // shows the local count. Every failure shows the generic alert.
        if(tag == TAG_SYNC) {
            // server fails sync
            StampManager.setServerSynced(this, false);
        }
        // Only sync and use failures redraw. After a failed feed or load the card is never drawn,
        // and a failed add leaves it unchanged.
        if(tag == TAG_SYNC || tag == TAG_USE) {
            fillPunch(StampManager.getCount(this));
        }

        exception.printStackTrace();
        TLUtility.simpleAlert(this, null, R.string.request_failed);
    }

    /**
     * Placeholder callbacks from ImageInsertable are ignored; the holes keep their bundled
     * drawables until onBitmapLoaded delivers the real images.
     */
    @Override
    public void setStubImageDrawable(String url, Drawable drawable) {
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setStubImageResource(String url, int resId) {
    }

    /**
     * Acts only when the stored count covers every hole. The dialog's positive button is labelled
     * cancel and just dismisses. The negative button, labelled confirm, clears the session and the
     * synced flag, then syncs the empty card under TAG_USE, whose answer redraws the card empty.
     */
    public void onUseClick(View v) {
        // reset
        if(StampManager.getCount(this) >= items.size()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.punch_dialog_title);
            builder.setMessage(R.string.punch_dialog_msg);
            builder.setPositiveButton(R.string.punch_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(R.string.punch_dialog_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    StampManager.resetSession(PunchActivity.this);
                    // The flag is cleared before the request, so if the reset never reaches the
                    // server, the next launch skips loading the old full card from the server and
                    // uses the empty local session.
                    StampManager.setServerSynced(PunchActivity.this, false);
                    // sync
                    StampSyncRequest request = new StampSyncRequest(PunchActivity.this);
                    request.runAsyncDialog(PunchActivity.this, TAG_USE);
                }
            });
            builder.show();
        }



    }
}
