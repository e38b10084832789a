/*
 * Runnable that calls start() on the AnimationDrawable given at construction each time it runs, so
 * the start can be scheduled.
 */
package app.ads;

import android.graphics.drawable.AnimationDrawable;

public final class AnimationStarter implements Runnable {
    public final AnimationDrawable drawable;

    public AnimationStarter(AnimationDrawable drawable) {

        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.start();
    }
}
