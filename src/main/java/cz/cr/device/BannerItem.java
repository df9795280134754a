/*
 * An immutable record of four strings that BannerRegistry stores keyed on getId. All fields are
 * final and only the constructor sets them; nothing is checked for null, so each holds whatever
 * was passed.
 */
package cz.cr.device;

/**
 * A banner the app registers under an id: the banner placement shown, the interstitial placement
 * preloaded with it, and the user segment it is shown to.
 */
public class BannerItem {
    private final String id;
    private final String placement;
    private final String interstitialPlacement;
    private final String segmentId;

    public BannerItem(String id, String placement, String interstitialPlacement, String segmentId) {
        this.id = id;
        this.placement = placement;
        this.interstitialPlacement = interstitialPlacement;
        this.segmentId = segmentId;
    }

    public String getId() {
        return id;
    }

    public String getPlacement() {
        return placement;
    }

    public String getInterstitialPlacement() {
        return interstitialPlacement;
    }

    public String getSegmentId() {
        return segmentId;
    }
}
