/*
 * An immutable record of one mediated network for its detail screen. It holds the shown name, the
 * status that decides NetworkListAdapter's texts, and an SDK object that getSdk returns unchanged.
 */
package cz.cr.device;

/**
 * An ad network mediated through the AppLovin SDK, as its detail screen shows it: its name, the
 * SDK that runs it and the state of its test mode.
 */
public class NetworkInfo {
    private final com.applovin.impl.sdk.j sdk;
    private final String displayName;
    private final NetworkStatus status;

    public NetworkInfo(com.applovin.impl.sdk.j sdk, String displayName, NetworkStatus status) {
        this.sdk = sdk;
        this.displayName = displayName;
        this.status = status;
    }

    public com.applovin.impl.sdk.j getSdk() {
        return sdk;
    }

    public String getDisplayName() {
        return displayName;
    }

    public NetworkStatus getStatus() {
        return status;
    }

    /**
     * NetworkListAdapter shows a constant's name() as the status row's detail, so renaming one
     * changes the screen.
     */
    public enum NetworkStatus {
        /** Test mode is on: test ads can be loaded. */
        READY,
        /** Test mode is off: turning it on takes a restart. */
        DISABLED,
        /** The network's adapter is not in the app. */
        MISSING
    }
}
