/*
 * Defines the billing facade: connection start and disposal, SKU detail and purchase queries,
 * launching a purchase flow, and consuming and acknowledging purchases. Most operations come in
 * two forms: a blocking form for worker threads that throws BillingException, and a form that
 * reports through a callback. The Builder creates a GoogleBillingClient from a context and an
 * optional listener for purchase updates. Results of a purchase flow never come back through a
 * return value; they reach that listener.
 */
package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public interface BillingApi {
    @UiThread
    void startConnection(@NonNull ResultCallback callback);

    @UiThread
    void dispose();

    /**
     * In GoogleBillingClient this is the version read after the last setup, or -1 when it could
     * not be read.
     */
    int getVersion();

    /**
     * Replaces the purchases-updated listener given to the Builder; null stops delivery of updates
     * and launchFlow errors.
     */
    void setListener2(@Nullable PurchasesUpdatedListener listener);

    /**
     * Blocks the calling thread until the query finishes; throws BillingException for an error
     * result or for an OK result without a list.
     */
    @NonNull
    @WorkerThread
    List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params)
            throws BillingException, InterruptedException;

    void querySkuDetailsAsync(@NonNull SkuDetailsParams params,
            @NonNull SkuDetailsResponseListener listener);

    /**
     * Returns at once; the purchase outcome and any connection error arrive through the
     * purchases-updated listener.
     */
    void launchFlow(@NonNull Activity activity, @NonNull BillingFlowParams params);

    @NonNull
    @WorkerThread
    List<Purchase> queryPurchases(@NonNull String skuType) throws BillingException, InterruptedException;

    void queryPurchasesAsync(@NonNull String skuType, @NonNull PurchasesCallback callback);

    @WorkerThread
    void consumeSync(@NonNull ConsumeParams params) throws BillingException, InterruptedException;

    void consume(@NonNull ConsumeParams params, @NonNull ConsumeResponseListener listener);

    @WorkerThread
    void acknowledgeSync(@NonNull AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException;

    void acknowledgePurchase(@NonNull AcknowledgePurchaseParams params,
            @NonNull AcknowledgePurchaseResponseListener listener);

    /**
     * build does not connect; the first call to startConnection or to any operation opens the
     * connection.
     */
    final class Builder {

        @NonNull
        private final Context context;

        @Nullable
        private PurchasesUpdatedListener listener;

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        public Builder setListener(@Nullable PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingApi build() {
            return new GoogleBillingClient(context, listener);
        }
    }

    interface ResultCallback {
        void onResult(@NonNull BillingResult result);
    }

    interface PurchasesCallback {
        void onPurchasesResult(@NonNull BillingResult result, @Nullable List<Purchase> purchases);
    }
}
