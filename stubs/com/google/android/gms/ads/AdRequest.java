// Stand-in for Google Mobile Ads (no ad server can be reached here): nothing ever loads.
package com.google.android.gms.ads;

public class AdRequest {
    /** Reported to every load: no ad was returned, since there is no ad server. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
