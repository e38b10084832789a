/*
 * Stand-in for the PiracyChecker licence-check library, which is not served here: told the outcome
 * of a licence check.
 */
package com.github.javiersantos.piracychecker.callbacks;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;
import com.github.javiersantos.piracychecker.enums.PirateApp;

public abstract class PiracyCheckerCallback {

    public abstract void allow();

    public abstract void doNotAllow(PiracyCheckerError error, PirateApp app);
}
