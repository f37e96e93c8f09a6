/*
 * Reads an int field from a billing client instance by reflection and returns it as the billing
 * version, looking the field up by name on the library's implementation class. Failures to find
 * the class, find the field or read it reach the caller as checked exceptions; GoogleBillingClient
 * catches them and keeps its unknown version.
 */
package com.pridalio.android.iap.google.billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.pridalio.android.util.Reflect;

import java.lang.reflect.Field;

final class BillingVersionReader {

    private static final String CLIENT_IMPL_CLASS = "com.android.billingclient.api.BillingClientImpl";

    private static final String VERSION_FIELD = "zzk";

    private BillingVersionReader() {

    }

    static int getBillingVersion(@NonNull BillingClient client) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException {
        return readIntField(client, VERSION_FIELD);
    }

    private static int readIntField(@NonNull Object target, @NonNull String fieldName)
            throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        final Class<?> clazz = Reflect.getClass(CLIENT_IMPL_CLASS);
        final Field field = Reflect.getField(clazz, fieldName);
        return Reflect.getInt(target, field);
    }
}
