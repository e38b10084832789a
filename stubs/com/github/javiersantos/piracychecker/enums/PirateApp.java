/*
 * Stand-in for the PiracyChecker licence-check library, which is not served here: a pirate app found
 * on the device. The stand-in looks for none, so a refusal passes null in its place.
 */
package com.github.javiersantos.piracychecker.enums;

public final class PirateApp {

    private PirateApp() {
    }
}
