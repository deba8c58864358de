/*
 * Runs the start-up sequence as a chain of background requests that all answer through setData,
 * told apart by tag. With no app id, one issue request leads to a showcase intent. Otherwise, if
 * the configuration loaded, the issue-with-feed answer starts the whoami and splash requests. The
 * whoami answer sets how many later results to wait for, creates the latch and starts the coupon
 * and badge feeds; the coupon feed may start coupon and stamp syncs. When the latch reaches zero,
 * onReadyToLaunch runs. The listener must be set before boot, because every branch calls it
 * without a null check.
 */
package com.dalbelio.managers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.dalbelio.MPApplication;
import com.dalbelio.badge.BadgeManager;
import com.dalbelio.component.ShowcaseActivity;
import com.dalbelio.configuration.MPConfiguration;
import com.dalbelio.coupon.CouponManager;
import com.dalbelio.record.CouponRecords;
import com.dalbelio.record.IssueRecords;
import com.dalbelio.request.CouponSyncRequest;
import com.dalbelio.request.IssueRequest;
import com.dalbelio.request.IssueWithFeedRequest;
import com.dalbelio.request.Requestable;
import com.dalbelio.request.SplashImageRequest;
import com.dalbelio.request.StampSyncRequest;
import com.dalbelio.request.WhoamiRequest;
import com.dalbelio.utils.GlobalSession;
import com.dalbelio.utils.StampManager;
import com.orhanobut.logger.Logger;

import java.util.concurrent.CountDownLatch;

public class BootupManager implements Requestable {

    private static final int TAG_ISSUE_MOVE_SHOWCASE = 0;
    private static final int TAG_ISSUE_LAUNCH_APP = 1;
    private static final int TAG_SPLASH_IMAGE = 2;
    private static final int TAG_BADGE_FEED = 3;
    private static final int TAG_WHO_AM_I = 4;
    private static final int TAG_COUPON_FEED = 5;
    private static final int TAG_COUPON_SYNC = 6;
    private static final int TAG_STAMP_SYNC = 7;
    private Context mContext;
    private BootupListener mListener;
    private boolean doCouponSync;
    private boolean doStampSync;
    /**
     * Created in the whoami branch before the coupon and badge feeds start, so each feed and sync
     * result has a latch to count down.
     */
    private CountDownLatch mCountDown;
    private MPConfiguration configuration;

    public interface BootupListener {
        public void onSplashReady(Bitmap splashBitmap);

        public void onReadyToLaunch();

        public void onWhoamiFinish(boolean isLoggedIn);

        public void onFailToLoadConfiguration();

        public void onReadyToShowcase(Intent intent);
    }

    public BootupListener getListener() {
        return mListener;
    }

    public void setListener(BootupListener listener) {
        this.mListener = listener;
    }

    public BootupManager(Context context) {
        mContext = context;
        configuration = MPConfiguration.getInstance();
    }

    /**
     * A null appId goes to the showcase flow, and any other value goes to the full launch
     * flow.
     */
    public void boot(String appId, String requestSecret, MPApplication mpApplication) {
        if (appId == null) {
            IssueRequest issueRequest = new IssueRequest(mContext);
            issueRequest.runThread(this, TAG_ISSUE_MOVE_SHOWCASE);
        } else {
            IssueWithFeedRequest issueRequest = new IssueWithFeedRequest(mContext, appId, requestSecret, mpApplication);
            issueRequest.runThread(this, TAG_ISSUE_LAUNCH_APP);
        }
    }

    /**
     * Waits on a pool thread so the caller is not blocked, which means onReadyToLaunch runs on
     * that background thread. An interrupt ends the wait early and launches anyway.
     */
    private void monitorReady(int count) {
        mCountDown = new CountDownLatch(count);

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    mCountDown.await();
                } catch (InterruptedException e) {
                }
                mListener.onReadyToLaunch();
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void setData(int tag, Object data) {
        Logger.d("onSetData: " + tag);

        switch (tag) {
            case TAG_ISSUE_MOVE_SHOWCASE:
                IssueRecords records = (IssueRecords) data;

                Intent intent = new Intent(mContext, ShowcaseActivity.class);
                intent.putExtra("message", records.message);
                intent.putExtra("title", records.title);
                intent.putExtra("cancel_button", records.cancel_button);
                intent.putExtra("ok_button", records.ok_button);
                intent.putExtra("link", records.link);

                // Only a non-sticky issue has its number saved; null counts as not sticky.
                if (records.sticky == null || !records.sticky) {
                    GlobalSession.saveIssueNumber(mContext, records.issue_no);
                }

                mListener.onReadyToShowcase(intent);

                break;
            case TAG_ISSUE_LAUNCH_APP:
                if (configuration.isLoaded) {
                    WhoamiRequest whoamiRequest = new WhoamiRequest(mContext);
                    whoamiRequest.runThread(this, TAG_WHO_AM_I);

                    // With no splash URL the listener gets a null bitmap at once; the whoami
                    // request started above still runs.
                    if (configuration.splash480 == null || "".equals(configuration.splash480)) {
                        mListener.onSplashReady(null);
                        break;
                    }

                    SplashImageRequest getSplashImage = new SplashImageRequest(
                            mContext, configuration.splash480);
                    getSplashImage.runThread(this, TAG_SPLASH_IMAGE);
                } else {
                    mListener.onFailToLoadConfiguration();
                }
                break;
            case TAG_WHO_AM_I:
                // Number of results to wait for. Logged in with stamps not synced: 4 (badge feed,
                // coupon feed, coupon sync, stamp sync). Logged in and synced: 3, with no stamp
                // sync. Not logged in: 1, the badge feed alone.
                int countDownTimes = 4;
                if (UserManager.getInstance(mContext).isUserLoggedIn()) {
                    if (!StampManager.isServerSynced(mContext)) {
                        doStampSync = true;
                    } else {
                        countDownTimes = 3;
                    }

                    // Coupon sync runs for every logged-in user; both flags are read when the
                    // coupon feed answers.
                    doCouponSync = true;
                    monitorReady(countDownTimes);
                    CouponManager.getInstance(mContext).loadCoupon(this, TAG_COUPON_FEED);
                } else {
                    monitorReady(1);
                }

                // Get Badge
                Logger.d("try badge feed");
                BadgeManager.getInstance(mContext).loadBadgeInfo(this, TAG_BADGE_FEED);

                mListener.onWhoamiFinish(UserManager.getInstance(mContext).isUserLoggedIn());
                break;
            case TAG_SPLASH_IMAGE:
                Bitmap bitmap = (Bitmap) data;
                mListener.onSplashReady(bitmap);
                break;
            case TAG_BADGE_FEED:
                // The count drops before the response is handled, so onReadyToLaunch may run while
                // the badge info is still being set. The current coupon badge is saved to file
                // before the response replaces it, so CouponManager.setCoupons can restore it.
                mCountDown.countDown();
                String responseJson = (String) data;

                CouponManager.getInstance(mContext).saveCurrentCouponBadge();
                BadgeManager.getInstance(mContext).setBadgeInfoFromResponse(responseJson);
                break;
            case TAG_COUPON_FEED:
                // A failed coupon request arrives here with null data through setException.
                // setCoupons ignores null, and the syncs still start.
                mCountDown.countDown();
                CouponRecords couponRecords = (CouponRecords) data;
                CouponManager.getInstance(mContext).setCoupons(couponRecords);

                if (doCouponSync) {
                    CouponSyncRequest couponSyncRequest = new CouponSyncRequest(mContext);
                    couponSyncRequest.runThread(this, TAG_COUPON_SYNC);
                }

                if (doStampSync) {
                    StampSyncRequest stampSyncRequest = new StampSyncRequest(mContext);
                    stampSyncRequest.runThread(this, TAG_STAMP_SYNC);
                }
                break;
            case TAG_COUPON_SYNC:
                mCountDown.countDown();
                break;
            case TAG_STAMP_SYNC:
                mCountDown.countDown();
                break;
        }
    }

    /**
     * A failed request of the launch goes on as an empty answer, so the boot ends on what is
     * stored (or on the configuration alert) instead of waiting for ever.
     */
    @Override
    public void setException(int tag, Exception e) {
        // The showcase branch reads fields of the records, so a failed showcase request is not
        // passed on and no listener method runs.
        if (tag != TAG_ISSUE_MOVE_SHOWCASE) {
            setData(tag, null);
        }
    }

}
