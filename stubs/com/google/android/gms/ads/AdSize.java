// Stand-in for the Google Mobile Ads SDK, which no registry here serves: no ad network is reached.
package com.google.android.gms.ads;

public class AdSize {
    /** 320 x 50 dp; AdView of this stand-in is always that tall. */
    public static final AdSize BANNER = new AdSize();
}
