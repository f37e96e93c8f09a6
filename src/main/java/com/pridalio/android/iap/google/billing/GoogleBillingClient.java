/*
 * Wraps the library BillingClient so that each billing operation first ensures a live connection:
 * runWhenConnected moves to the UI thread, runs the action at once when connected, or else builds
 * a fresh client, starts its connection and runs the action with the setup result. The async
 * methods pass setup errors, or CLIENT_NOT_READY when no client exists, straight to their
 * callbacks. The blocking methods wrap the async ones with an unbounded BlockingResult and must
 * run off the UI thread. connected and billingClient are shared between dispose, connect and the
 * setup listener, and purchase updates flow from the library through onPurchasesUpdated to the
 * optional listener.
 */
package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.util.UiThreadHelper;
import com.pridalio.android.util.Validate;

import java.util.List;

class GoogleBillingClient implements PurchasesUpdatedListener, BillingApi {

    private static final String TAG = "GoogleBillingClientImpl";

    /**
     * Reported by getVersion until fetchBillingVersion reads a value, and set again whenever a
     * read fails.
     */
    private static final int UNKNOWN_VERSION = -1;

    @NonNull
    private final Context context;

    @Nullable
    private PurchasesUpdatedListener listener;

    @Nullable
    private BillingClient billingClient;

    /**
     * True only between a setup that returned OK and the next disconnect or dispose; while false,
     * the next operation reconnects.
     */
    private boolean connected;

    private int billingVersion = UNKNOWN_VERSION;

    GoogleBillingClient(@NonNull Context context, @Nullable PurchasesUpdatedListener listener) {
        // Keeps the application context so a client built from an Activity does not hold that
        // Activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    GoogleBillingClient(@NonNull Context context) {
        this(context, null);
    }

    @Override
    public int getVersion() {
        return billingVersion;
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        IapLog.i(TAG, "Purchase updated.");
        // Returns if result is okay but no purchases.
        if (BillingResults.isOk(result) && (purchases == null || purchases.isEmpty())) {
            return;
        }
        if (listener != null) {
            listener.onPurchasesUpdated(result, purchases);
        }
    }

    @Override
    public void startConnection(@NonNull final ResultCallback callback) {
        log("Starting setup.");
        Validate.runningOnUiThread();
        runWhenConnected(new PendingAction() {
            @Override
            public void run(@NonNull BillingResult result) {
                callback.onResult(result);
            }
        });
    }

    @Override
    public void dispose() {
        log("Disposing the billing client.");
        Validate.runningOnUiThread();
        connected = false;
        if (billingClient != null) {
            billingClient.endConnection();
        }
        billingClient = null;
    }

    @Override
    public void setListener2(@Nullable PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    @WorkerThread
    @NonNull
    @Override
    public List<SkuDetails> querySkuDetails(@NonNull SkuDetailsParams params) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();
        final BlockingResult<List<SkuDetails>> blockingResult = new BlockingResult<>();
        querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(@NonNull BillingResult result, @Nullable List<SkuDetails> skuDetails) {
                blockingResult.complete(result, skuDetails);
            }
        });
        final List<SkuDetails> details = blockingResult.await();
        if (details == null) {
            throw new BillingException(BillingErrors.NO_DATA);
        }
        return details;
    }

    @Override
    public void querySkuDetailsAsync(@NonNull final SkuDetailsParams params,
            @NonNull final SkuDetailsResponseListener listener) {
        runWhenConnected(new PendingAction() {
            @Override
            public void run(@NonNull BillingResult result) {
                // Setup errors reach the listener with a null list instead of running the query.
                if (BillingResults.isError(result)) {
                    listener.onSkuDetailsResponse(result, null);
                    return;
                }
                // Can be null when dispose ran while the setup this action waited on was pending.
                if (billingClient == null) {
                    listener.onSkuDetailsResponse(BillingErrors.CLIENT_NOT_READY, null);
                    return;
                }
                billingClient.querySkuDetailsAsync(params, listener);
            }
        });
    }

    @Override
    public void launchFlow(@NonNull final Activity activity, @NonNull final BillingFlowParams params) {
        runWhenConnected(new PendingAction() {
            @Override
            public void run(@NonNull BillingResult result) {
                if (BillingResults.isError(result)) {
                    if (listener != null) {
                        listener.onPurchasesUpdated(result, null);
                    }
                    return;
                }
                if (billingClient == null) {
                    if (listener != null) {
                        listener.onPurchasesUpdated(BillingErrors.CLIENT_NOT_READY, null);
                    }
                    return;
                }
                log("Launching in-app purchase flow. Replace old SKU? " + (params.getOldSku() != null));
                billingClient.launchBillingFlow(activity, params);
            }
        });
    }

    @WorkerThread
    @Override
    @NonNull
    public List<Purchase> queryPurchases(@NonNull final String skuType)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();
        final BlockingResult<List<Purchase>> blockingResult = new BlockingResult<>();
        queryPurchasesAsync(skuType, new PurchasesCallback() {
            @Override
            public void onPurchasesResult(@NonNull BillingResult result,
                    @Nullable List<Purchase> purchases) {
                blockingResult.complete(result, purchases);
            }
        });
        final List<Purchase> purchases = blockingResult.await();
        if (purchases == null) {
            throw new BillingException(BillingErrors.NO_DATA);
        }
        return purchases;
    }

    @Override
    public void queryPurchasesAsync(@NonNull final String skuType,
            @NonNull final PurchasesCallback callback) {
        runWhenConnected(new PendingAction() {
            @Override
            public void run(@NonNull BillingResult result) {
                if (BillingResults.isError(result)) {
                    callback.onPurchasesResult(result, null);
                    return;
                }
                if (billingClient == null) {
                    callback.onPurchasesResult(BillingErrors.CLIENT_NOT_READY, null);
                    return;
                }
                // The library's queryPurchases returns its result directly, so the callback runs
                // on the UI thread inside this action.
                final Purchase.PurchasesResult queryResult = billingClient.queryPurchases(skuType);
                callback.onPurchasesResult(queryResult.getBillingResult(), queryResult.getPurchasesList());
            }
        });
    }

    @Override
    @WorkerThread
    public void consumeSync(@NonNull ConsumeParams params) throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();
        final BlockingResult<Void> blockingResult = new BlockingResult<>();
        consume(params, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult result, @NonNull String purchaseToken) {
                blockingResult.complete(result, null);
            }
        });
        blockingResult.await();
    }

    @Override
    public void consume(@NonNull final ConsumeParams params, @NonNull final ConsumeResponseListener listener) {
        runWhenConnected(new PendingAction() {
            @Override
            public void run(@NonNull BillingResult result) {
                if (BillingResults.isError(result)) {
                    // Error responses echo the token from params so the listener can tell which
                    // purchase failed.
                    listener.onConsumeResponse(result, params.getPurchaseToken());
                    return;
                }
                if (billingClient == null) {
                    listener.onConsumeResponse(BillingErrors.CLIENT_NOT_READY, params.getPurchaseToken());
                    return;
                }
                billingClient.consumeAsync(params, listener);
            }
        });
    }

    @Override
    @WorkerThread
    public void acknowledgeSync(@NonNull AcknowledgePurchaseParams params)
            throws BillingException, InterruptedException {
        Validate.runningNotOnUiThread();
        final BlockingResult<Void> blockingResult = new BlockingResult<>();
        acknowledgePurchase(params, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {
                blockingResult.complete(result, null);
            }
        });
        blockingResult.await();
    }

    @Override
    public void acknowledgePurchase(@NonNull final AcknowledgePurchaseParams params,
            @NonNull final AcknowledgePurchaseResponseListener listener) {
        runWhenConnected(new PendingAction() {
            @Override
            public void run(@NonNull BillingResult result) {
                if (BillingResults.isError(result)) {
                    listener.onAcknowledgePurchaseResponse(result);
                    return;
                }
                if (billingClient == null) {
                    listener.onAcknowledgePurchaseResponse(BillingErrors.CLIENT_NOT_READY);
                    return;
                }
                billingClient.acknowledgePurchase(params, listener);
            }
        });
    }

    /**
     * Actions receive BillingErrors.OK when already connected or the setup result otherwise, and
     * must check it before using billingClient.
     */
    private void runWhenConnected(@NonNull final PendingAction action) {
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    action.run(BillingErrors.OK);
                } else {
                    // Each call made while disconnected starts its own connect, which ends any
                    // client created before it.
                    connect(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(@NonNull BillingResult result) {
                            log("Setup finished. Response code: " + result.getResponseCode());
                            // A failed setup leaves connected false, so the next operation tries
                            // again; the action still receives the failing result.
                            if (BillingResults.isOk(result)) {
                                connected = true;
                            }
                            // The version is read after each setup, whether or not the setup
                            // succeeded.
                            fetchBillingVersion();
                            action.run(result);
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                            // Only clears the flag; the stale client is ended by the next connect.
                            connected = false;
                        }
                    });
                }
            }
        });

    }

    @UiThread
    private void connect(@NonNull BillingClientStateListener listener) {
        Validate.runningOnUiThread();
        if (billingClient != null) {
            billingClient.endConnection();
        }
        log("Creating billing client.");
        billingClient = createBillingClient();
        billingClient.startConnection(listener);
    }

    @VisibleForTesting
    BillingClient createBillingClient() {
        Validate.runningOnUiThread();
        return BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    @VisibleForTesting
    void fetchBillingVersion() {
        int version = UNKNOWN_VERSION;
        if (billingClient != null) {
            try {
                version = BillingVersionReader.getBillingVersion(billingClient);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        log("Billing version: " + version);
        billingVersion = version;
    }

    /**
     * Receives BillingErrors.OK when already connected, or the result of the setup that was just
     * attempted.
     */
    private interface PendingAction {
        void run(@NonNull BillingResult result);
    }

    // Debug logging is disabled; messages are discarded.
    private static void log(String message) {
    }
}
