// Stand-in for AppLovin's mediated-network info (com.applovin.impl.sdk.g.a, an obfuscated internal class):
// a() is the network's name, b(context) its detail line.
package com.applovin.impl.sdk.g;

import android.content.Context;

public class a {
    private final String name;
    private final String detail;

    public a(String name, String detail) {
        this.name = name;
        this.detail = detail;
    }

    public String a() {
        return name;
    }

    public String b(Context context) {
        return detail;
    }
}
