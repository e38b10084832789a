/*
 * Stand-in for the Google Mobile Ads SDK's AdMob mediation adapter, which is not served here: only
 * its class is used, as the key of the extras an ad request carries for it.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
