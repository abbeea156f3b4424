// Stand-in for Google Mobile Ads' AdRequest (ad service, not on the registries here): an empty
// request made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
