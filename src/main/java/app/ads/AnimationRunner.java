/*
 * Wraps one AnimationDrawable in a Runnable so that starting its frame animation can be posted or
 * deferred.
 */
package app.ads;

import android.graphics.drawable.AnimationDrawable;

public final class AnimationRunner implements Runnable {
    public final AnimationDrawable drawable;

    public AnimationRunner(AnimationDrawable drawable) {

        this.drawable = drawable;
    }

    @Override
    public final void run()
    {
        this.drawable.start();
    }
}
