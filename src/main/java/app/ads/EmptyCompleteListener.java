package app.ads;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

/**
 * No-op listener for the review flow. It holds no state, so one shared instance serves every call.
 */
public final class EmptyCompleteListener<ResultT> implements OnCompleteListener<Void> {

    public static final EmptyCompleteListener instance = new EmptyCompleteListener<>();

    @Override
    public final void onComplete(Task<Void> task) {
        // Nothing to do once the review flow has finished
    }
}
