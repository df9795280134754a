// Stand-in for Facebook Audience Network (com.facebook.ads.AdError): the error an ad's onError receives.
package com.facebook.ads;

public class AdError {
    /** What every load of this stand-in answers: the network has no ad for the placement. */
    public static final AdError NO_FILL = new AdError(1001, "No fill");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
