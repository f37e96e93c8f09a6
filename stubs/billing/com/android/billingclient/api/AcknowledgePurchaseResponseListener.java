// Stand-in for the Google Play Billing library, not the real library (see PlayStoreStandIn).
package com.android.billingclient.api;

import androidx.annotation.NonNull;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(@NonNull BillingResult result);
}
