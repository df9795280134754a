// Stand-in for AppLovin (com.applovin.sdk.AppLovinErrorCodes): the code every load of this stand-in answers.
package com.applovin.sdk;

public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;

    private AppLovinErrorCodes() {
    }
}
