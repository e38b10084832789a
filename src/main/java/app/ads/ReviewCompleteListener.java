/*
 * Receives the result of a task that yields Play in-app review info for FrontActivity. On success
 * it launches the review flow through the activity's reviewManager and ignores that flow's outcome
 * via EmptyCompleteListener. On failure it builds an AlertDialog asking the user to rate, with the
 * positive button handled by RateClickListener and two buttons that only dismiss.
 */
package app.ads;

import android.app.AlertDialog;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.norlafen.charger.removal.alarm.R;
import com.norlafen.charger.removal.alarm.activities.FrontActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Objects;

public final class ReviewCompleteListener implements OnCompleteListener<ReviewInfo>{

    public final FrontActivity activity;

    public ReviewCompleteListener(FrontActivity frontActivity) {
        activity = frontActivity;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = task.getResult();
            Intrinsics.checkNotNullExpressionValue(reviewInfo, "task.result");

            ReviewManager manager = activity.reviewManager;
            // reviewManager must already be set on the activity; if it is null the Kotlin check
            // throws instead of launching.
            Intrinsics.checkNotNull(manager);
            Task flow = manager.launchReviewFlow(activity, reviewInfo);
            Intrinsics.checkNotNullExpressionValue(flow, "reviewManager!!.launchReviewFlow(this, reviewInfo)");
            flow.addOnCompleteListener(EmptyCompleteListener.instance);
        } else {
            // The review flow could not be requested, so ask for a rating in a dialog instead
            FrontActivity frontActivity = activity;

            Objects.requireNonNull(frontActivity);
            AlertDialog.Builder builder = new AlertDialog.Builder(frontActivity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(com.norlafen.charger.removal.alarm.R.string.rate_app_message);
            builder.setPositiveButton(com.norlafen.charger.removal.alarm.R.string.rate_btn_pos, new RateClickListener(frontActivity));
            // The neutral button uses the rate_btn_neg text and the negative button rate_btn_nut;
            // both only dismiss the dialog.
            builder.setNeutralButton(com.norlafen.charger.removal.alarm.R.string.rate_btn_neg, new NeutralDismissListener());
            builder.setNegativeButton(com.norlafen.charger.removal.alarm.R.string.rate_btn_nut, new NegativeDismissListener());

            AlertDialog dialog = builder.create();
            try {
                // Showing is skipped on a finishing activity, and any exception from show is
                // caught, so a failure to show ends here.
                if(!frontActivity.isFinishing()) {
                    dialog.show();
                }
            }catch (Exception e) {
            }
        }
    }
}
