// Stand-in for the Google Play Billing library, not the real library (see PlayStoreStandIn).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

/**
 * A product as PlayStoreStandIn.addProduct made it.
 */
public final class SkuDetails {

    @NonNull
    private final String sku;

    @NonNull
    final String type;

    @NonNull
    private final String price;

    SkuDetails(@NonNull String sku, @NonNull String type, @NonNull String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    @NonNull
    public String getSku() {
        return sku;
    }

    @NonNull
    public String getPrice() {
        return price;
    }
}
