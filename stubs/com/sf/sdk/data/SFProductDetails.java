/*
 * Stand-in for the SF platform SDK (see com.sf.sdk.SFPlatform): one product of the store.
 */
package com.sf.sdk.data;

public class SFProductDetails {
    private final String productId;
    private final String currency;
    private final double price;

    /** currency is an ISO 4217 code. */
    public SFProductDetails(String productId, String currency, double price) {
        this.productId = productId;
        this.currency = currency;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getCurrency() {
        return currency;
    }

    public double getPrice() {
        return price;
    }
}
