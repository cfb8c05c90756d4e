/*
 * On first construction, makes a random UUID and stores it in the private device_id preferences.
 * Every later construction reads that value back, so the id stays the same until the app's data is
 * cleared.
 */
package com.brinevia.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random UUID made the first time it is asked for and kept for the device from then on.
 */
public class DeviceUuidFactory {

    private static final String PREFS = "device_id";
    private static final String KEY_UUID = "device_uuid";

    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String kept = prefs.getString(KEY_UUID, null);
        // apply writes to disk in the background, but the in-memory preferences already hold the
        // value, so a second factory built at once gets the same id.
        if (kept == null) {
            kept = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_UUID, kept).apply();
        }
        // fromString throws IllegalArgumentException if the stored text is not a UUID.
        uuid = UUID.fromString(kept);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
