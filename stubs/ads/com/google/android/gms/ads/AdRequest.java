// Stand-in for the Mobile Ads SDK (com.google.android.gms.ads), which is not served here: a plain
// request that carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
