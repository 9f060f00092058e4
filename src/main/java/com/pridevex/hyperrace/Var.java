/*
 * Holds app-wide constants: analytics and attribution keys, a billing public key, and the ad
 * source lists for interstitial, rewarded video and banner slots, built from the helper library's
 * DAdsConfig and BannerConfig types.
 */
package com.pridevex.hyperrace;

import com.doodlemobile.helper.AdsType;
import com.doodlemobile.helper.BannerConfig;
import com.doodlemobile.helper.BannerSize;
import com.doodlemobile.helper.DAdsConfig;

public class Var {
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    public static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";
    /**
     * Not final, unlike the keys above, so other code can replace it at runtime.
     */
    public static String base64EncodedPublicKey = "XXXXXXXXXXXXXX";
    /**
     * Each entry ties an AdsType to unit IDs; the short constructor form gives only one ID, while
     * the longer form adds a second ID and two integers whose meaning is defined in DAdsConfig.
     */
    public static final DAdsConfig[] interstitialConfigs = new DAdsConfig[] {
            new DAdsConfig(AdsType.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 0, -40),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_1", null, 40, 40),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_2"),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID_3"),
    };
    public static final DAdsConfig[] videoConfigs = new DAdsConfig[] {
            new DAdsConfig(AdsType.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_VIDEO_PLACEMENT_ID", 0, -60),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID_1", null, 60, 60),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID_2"),
            new DAdsConfig(AdsType.UnityAds, "YOUR_UNITY_GAME_ID", "rewardedVideo"),
            new DAdsConfig(AdsType.Admob, "YOUR_ADMOB_VIDEO_UNIT_ID_3"),
    };
    /**
     * A single banner source; the boolean and BannerSize are passed straight to BannerConfig.
     */
    public static final BannerConfig[] bannerConfigs = new BannerConfig[] {
            new BannerConfig(AdsType.Admob, "YOUR_ADMOB_BANNER_UNIT_ID", true, BannerSize.BANNER),
    };

}
