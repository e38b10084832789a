/*
 * Stand-in for the PiracyChecker licence-check library, which is not served here. It stands for a
 * licence server that always refuses: start() always ends in doNotAllow(NOT_LICENSED, null) on the
 * main thread, and nothing makes it allow.
 */
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.piracychecker.callbacks.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public class PiracyChecker {

    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
    }

    public PiracyChecker callback(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    public void start() {
        final PiracyCheckerCallback target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(
                () -> target.doNotAllow(PiracyCheckerError.NOT_LICENSED, null));
    }
}
