/*
 * Each result pairs a library response code with a debug message. Each is built once by
 * BillingResults.buildResult when the class loads and is shared by every caller.
 */
package com.pridalio.android.iap.google.billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;

/**
 * Results this package makes itself, where the library gave none.
 */
final class BillingErrors {

    static final BillingResult OK = BillingResults.buildResult(BillingResponseCode.OK, "");

    /**
     * An OK call that returns no data still reports ERROR here, so callers see it as a failure.
     */
    static final BillingResult NO_DATA = BillingResults.buildResult(BillingResponseCode.ERROR,
            "The result was OK but came with no data.");

    static final BillingResult NO_RESULT = BillingResults.buildResult(BillingResponseCode.SERVICE_TIMEOUT,
            "No billing result arrived before the timeout.");

    static final BillingResult CLIENT_NOT_READY = BillingResults.buildResult(
            BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not ready.");

    private BillingErrors() {

    }
}
