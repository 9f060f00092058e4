// Stand-in for the ad helper library, which no registry here serves: it only keeps what Var gives it.
package com.doodlemobile.helper;

public class DAdsConfig {
    public final AdsType type;
    public final String id;
    public final String secondId;
    public final int firstValue;
    public final int secondValue;

    public DAdsConfig(AdsType type, String id) {
        this(type, id, null);
    }

    public DAdsConfig(AdsType type, String id, String secondId) {
        this(type, id, secondId, 0, 0);
    }

    public DAdsConfig(AdsType type, String id, String secondId, int firstValue, int secondValue) {
        this.type = type;
        this.id = id;
        this.secondId = secondId;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }
}
