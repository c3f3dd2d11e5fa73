/*
 * Stand-in for the ad request of Google's ads SDK, which no registry here serves: it carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
