// Stands in for the Play billing helper's IabResult (the in-app billing sample helper); no Play service here.
package com.teltenor.cleaner.modules.iab.util;

/**
 * Outcome of a billing operation: a response code (0 = OK) and a message.
 */
public class IabResult {
    int response;
    String message;

    /**
     * Keeps the message as given; the sample's IabResult appends the response's description.
     */
    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response: " + response + ")";
    }
}
