// Stand-in for the Google Play Billing library, not the real library (see PlayStoreStandIn).
package com.android.billingclient.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class Purchase {

    @NonNull
    final SkuDetails product;

    @NonNull
    private final String purchaseToken;

    /**
     * Set in place by acknowledge, so a Purchase already handed out turns acknowledged; the
     * library's Purchase stays as it was read.
     */
    boolean acknowledged;

    Purchase(@NonNull SkuDetails product, @NonNull String purchaseToken) {
        this.product = product;
        this.purchaseToken = purchaseToken;
    }

    @NonNull
    public String getSku() {
        return product.getSku();
    }

    @NonNull
    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchasesResult {

        @NonNull
        private final BillingResult billingResult;

        @Nullable
        private final List<Purchase> purchases;

        PurchasesResult(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        @NonNull
        public BillingResult getBillingResult() {
            return billingResult;
        }

        @Nullable
        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
