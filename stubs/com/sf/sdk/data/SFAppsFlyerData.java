/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): the install's attribution data.
 */
package com.sf.sdk.data;

public class SFAppsFlyerData {
    private final String conversionData;

    public SFAppsFlyerData(String conversionData) {
        this.conversionData = conversionData;
    }

    /** The conversion data as JSON text. */
    public String getConversionData() {
        return conversionData;
    }
}
