// Stand-in for the support SDK core's context holder (the SDK can't be had here): keeps the
// application context of the last fragment that attached, for SdkContext.
package sdk.core.platform;

import android.content.Context;

public final class ContextHolder {
    public static void attach(Context context) {
        SdkContext.context = context.getApplicationContext();
    }
}
