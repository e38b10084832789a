/*
 * Stand-in for the Google Mobile Ads SDK, which is not served here: a request for an ad. With no
 * mediation adapters here, the extras given for one are not kept.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {

        public Builder() {
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
