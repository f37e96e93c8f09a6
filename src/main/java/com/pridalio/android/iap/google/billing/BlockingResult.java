/*
 * Hands one billing result from a callback thread to a waiting thread: complete stores the result
 * and value under a shared lock and wakes waiters, and await blocks until a result is present. A
 * positive timeout bounds the wait and raises NO_RESULT when it expires; zero, used by the
 * no-argument constructor, waits without limit. An error result is thrown as BillingException
 * instead of returning the value.
 */
package com.pridalio.android.iap.google.billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

class BlockingResult<T> {

    private final Object lock = new Object();
    private final long timeoutMillis;

    @Nullable
    private BillingResult result;

    @Nullable
    private T value;

    BlockingResult(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    BlockingResult() {
        this(0L);
    }

    /**
     * Calling this again replaces the stored pair; an OK result with a null value makes await
     * return null.
     */
    void complete(@NonNull BillingResult result, @Nullable T value) {
        synchronized (lock) {
            this.result = result;
            this.value = value;
            lock.notifyAll();
        }
    }

    @Nullable
    T await() throws BillingException, InterruptedException {
        synchronized (lock) {
            // Skips waiting when complete already ran before await; a wakeup before complete waits
            // again for the time that is left.
            long deadline = System.currentTimeMillis() + timeoutMillis;
            while (result == null) {
                long left = deadline - System.currentTimeMillis();
                // Stops before calling wait with zero, which would otherwise block without limit
                // once the time is used up.
                if (timeoutMillis > 0 && left <= 0) {
                    break;
                }
                // Example: with a 5000 ms timeout and a wakeup after 3000 ms, the next wait lasts
                // 2000 ms.
                lock.wait(timeoutMillis > 0 ? left : 0L);
            }
            if (result == null) {
                throw new BillingException(BillingErrors.NO_RESULT);
            }
            if (BillingResults.isError(result)) {
                throw new BillingException(result);
            }
            return value;
        }
    }
}
