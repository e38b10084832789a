/*
 * Stand-in for the Play Core review library, which is not served here: the review flow needs the
 * Play Store, so a request succeeds only when the Play Store app is installed on the device, and
 * fails otherwise. Launching a granted flow completes. Listeners are called on the main thread.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        Context appContext = context.getApplicationContext();
        return new PlayStoreReviewManager(appContext != null ? appContext : context);
    }

    private static final class PlayStoreReviewManager implements ReviewManager {

        private final Context context;

        PlayStoreReviewManager(Context context) {
            this.context = context;
        }

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            try {
                context.getPackageManager().getPackageInfo(PLAY_STORE_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return new ReviewTask<>(null, e);
            }
            return new ReviewTask<>(new ReviewInfo(), null);
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
            return new ReviewTask<>(null, null);
        }
    }

    private static final class ReviewTask<ResultT> extends Task<ResultT> {

        ReviewTask(ResultT result, Exception exception) {
            super(result, exception);
        }
    }
}
