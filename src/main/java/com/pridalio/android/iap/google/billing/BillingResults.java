/*
 * Helpers that classify a BillingResult by its response code, where only BillingResponseCode.OK
 * counts as success and every other code is an error, plus a package-private factory for results
 * with a chosen code and debug message.
 */
package com.pridalio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

public class BillingResults {

    public static boolean isOk(@NonNull BillingResult result) {
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    public static boolean isError(@NonNull BillingResult result) {
        return !isOk(result);
    }

    static BillingResult buildResult(int responseCode, @NonNull String debugMessage) {
        return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
    }
}
