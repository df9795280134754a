/*
 * Aliases for the app's generated resource ids used by native ad layouts. Ad code refers to these
 * rather than to the app's R directly.
 */
package cz.cr.device;

import mobi.think.quic.boost.cleaner.R;

/**
 * The layouts native ads are laid out in and the ids of their parts.
 */
public class AdResources {

    /**
     * Layout resources that native ads are inflated from. The nested names mirror R, so
     * AdResources.layout.x reads just like R.layout.x.
     */
    public static class layout {
        public static final int ad_unified = R.layout.ad_unified;
        public static final int ad_unified_small = R.layout.ad_unified_small;
        public static final int layout_admob_nativead_transparent = R.layout.layout_admob_nativead_transparent;
        public static final int admob_full_nativeint = R.layout.admob_full_nativeint;
        public static final int layout_facebook_nativead = R.layout.layout_facebook_nativead;
        public static final int layout_facebook_nativead_small = R.layout.layout_facebook_nativead_small;
        public static final int layout_facebook_nativead_medium = R.layout.layout_facebook_nativead_medium;
        public static final int layout_facebook_full_nativead = R.layout.layout_facebook_full_nativead;
        public static final int layout_facebook_nativead_transparent = R.layout.layout_facebook_nativead_transparent;
    }

    /**
     * View ids looked up inside those layouts. They form two families, the ad_ ids and the
     * native_ad_ ids together with nativead_layout, and a binder finds only the ids its layout
     * actually contains.
     */
    public static class id {
        /**
         * Each constant is read from R when this class initializes, so removing or renaming one of
         * these resources in the app breaks compilation here.
         */
        public static final int ad_media = R.id.ad_media;
        public static final int ad_headline = R.id.ad_headline;
        public static final int ad_body = R.id.ad_body;
        public static final int ad_call_to_action = R.id.ad_call_to_action;
        public static final int ad_app_icon = R.id.ad_app_icon;
        public static final int ad_advertiser = R.id.ad_advertiser;
        public static final int ad_stars = R.id.ad_stars;
        public static final int ad_store = R.id.ad_store;
        public static final int ad_price = R.id.ad_price;
        public static final int ad_close = R.id.ad_close;
        public static final int ad_choices_container = R.id.ad_choices_container;
        public static final int nativead_layout = R.id.nativead_layout;
        public static final int native_ad_icon = R.id.native_ad_icon;
        public static final int native_ad_title = R.id.native_ad_title;
        public static final int native_ad_media = R.id.native_ad_media;
        public static final int native_ad_media_container = R.id.native_ad_media_container;
        public static final int native_ad_body = R.id.native_ad_body;
        public static final int native_ad_call_to_action = R.id.native_ad_call_to_action;
        public static final int native_ad_sponsored_label = R.id.native_ad_sponsored_label;
    }
}
