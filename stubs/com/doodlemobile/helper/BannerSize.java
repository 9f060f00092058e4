// Stand-in for the ad helper library, which no registry here serves: the banner size that Var names.
package com.doodlemobile.helper;

public enum BannerSize {
    BANNER
}
