// Stand-in for Facebook Audience Network (com.facebook.ads.Ad): the common interface of its ads.
package com.facebook.ads;

public interface Ad {
    void destroy();

    boolean isAdInvalidated();

    String getPlacementId();
}
