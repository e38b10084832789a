/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: the state of each mediation
 * adapter after initialisation, by adapter class name.
 */
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {

    Map<String, AdapterStatus> getAdapterStatusMap();
}
