// Stand-in for Play services' AdvertisingIdClient (the id is a service of the Play services app,
// which the host lacks): gives the device's advertising id, which a test or run sets.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;

public class AdvertisingIdClient {
    /** The device's advertising id, or null if it has none. */
    public static String advertisingId;

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        try {
            context.getPackageManager().getPackageInfo(GoogleApiAvailability.PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Play services not installed");
        }
        String id = advertisingId;
        if (id == null) {
            throw new IOException("No advertising id");
        }
        return new Info(id);
    }

    public static class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
