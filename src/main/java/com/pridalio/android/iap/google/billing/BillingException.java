/*
 * The package-private constructor means only this package throws it; the library's result stays
 * attached and is returned by getBillingResult.
 */
package com.pridalio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingResult;

/**
 * Thrown by the blocking calls when the billing result is not OK.
 */
public class BillingException extends Exception {

    @NonNull
    private final BillingResult billingResult;

    BillingException(@NonNull BillingResult billingResult) {
        // For example, BillingErrors.NO_RESULT gives SERVICE_TIMEOUT's code followed by its
        // timeout message.
        super("Response code: " + billingResult.getResponseCode() + ", debug message: "
                + billingResult.getDebugMessage());
        this.billingResult = billingResult;
    }

    @NonNull
    public BillingResult getBillingResult() {
        return billingResult;
    }
}
