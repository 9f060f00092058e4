// Stand-in for the ad helper library, which no registry here serves: the ad networks that Var names.
package com.doodlemobile.helper;

public enum AdsType {
    FacebookBidder, Admob, UnityAds
}
