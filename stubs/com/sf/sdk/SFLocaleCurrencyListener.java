/*
 * Stand-in for the SF platform SDK (see SFPlatform): receives the store's catalogue.
 */
package com.sf.sdk;

import com.sf.sdk.data.SFProductDetails;

import java.util.List;

public interface SFLocaleCurrencyListener {
    void onLocaleCurrency(List<SFProductDetails> productDetails);
}
