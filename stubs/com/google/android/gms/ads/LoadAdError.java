// Stand-in for Google Mobile Ads (no ad server can be reached here): nothing ever loads.
package com.google.android.gms.ads;

public class LoadAdError {
    /** Null: no ad server answered the request. */
    public Object getResponseInfo() { return null; }
}
