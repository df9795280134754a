/*
 * Implemented by ActivityTracker's per-unit attempt. A load ends in onLoaded or onFailed, and the
 * other methods report what happens to the loaded ad afterwards.
 */
package cz.cr.device;

/**
 * How a network adapter reports one ad unit's load and what happens to the loaded ad.
 */
public interface AdCallback {
    void onLoaded(AdWrapper ad);

    void onFailed(AdErrorInfo error);

    void onImpression();

    void onClicked();

    void onClosed();

    void onCompleted();

    void onRewarded();
}
