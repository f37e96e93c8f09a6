// Stand-in for the Google Play Billing library, not the real library (see PlayStoreStandIn).
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.Collections;

// Answers every call at once from PlayStoreStandIn, except setup.
final class BillingClientImpl extends BillingClient {

    // The SDK reads the library's version from this field through reflection.
    private final int zzk = PlayStoreStandIn.VERSION;

    @NonNull
    private final PurchasesUpdatedListener listener;

    BillingClientImpl(@NonNull PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @Override
    public void startConnection(@NonNull final BillingClientStateListener listener) {
        // Setup answers later on the main looper, as a service connection does.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(PlayStoreStandIn.OK);
            }
        });
    }

    /**
     * Calls still answer OK after this and before setup ends; the library's client answers them
     * with SERVICE_DISCONNECTED while not connected.
     */
    @Override
    public void endConnection() {
        // Nothing is held open.
    }

    @Override
    public void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
            @NonNull SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(PlayStoreStandIn.OK, PlayStoreStandIn.getDetails(params.skus, params.type));
    }

    @NonNull
    @Override
    public BillingResult launchBillingFlow(@NonNull Activity activity, @NonNull BillingFlowParams params) {
        final Purchase purchase = PlayStoreStandIn.buy(params.skuDetails);
        // The purchases listener runs before launchBillingFlow returns; the library calls it
        // later, once the user leaves the purchase screen.
        if (purchase == null) {
            listener.onPurchasesUpdated(PlayStoreStandIn.UNPAID, null);
        } else {
            listener.onPurchasesUpdated(PlayStoreStandIn.OK, Collections.singletonList(purchase));
        }
        return PlayStoreStandIn.OK;
    }

    @NonNull
    @Override
    public Purchase.PurchasesResult queryPurchases(@NonNull String skuType) {
        return new Purchase.PurchasesResult(PlayStoreStandIn.OK, PlayStoreStandIn.getOwned(skuType));
    }

    @Override
    public void consumeAsync(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener) {
        listener.onConsumeResponse(PlayStoreStandIn.consume(params.getPurchaseToken()), params.getPurchaseToken());
    }

    @Override
    public void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @NonNull AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(PlayStoreStandIn.acknowledge(params.purchaseToken));
    }
}
