package com.elvorix.imageeditor.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Ad placement ids, test device ids and the store link shared by the screens.
 */
public class Commonutils {
    public static final String TestDeviceFB = "audience-network-test-device";
    public static final String TestDeviceID = "admob-test-device";
    public static final String BG_Native_KEY = "native_home";
    public static final String BG_BANNER_ON_HOME = "banner_home";
    public static final String AM_BANNER_ON_HOME = "admob_banner_home";

    /**
     * Opens the store's list of the publisher's apps.
     */
    public static void moreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:PixlEditor")));
    }
}
