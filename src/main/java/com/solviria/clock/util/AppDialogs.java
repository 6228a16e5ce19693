/*
 * Both methods open a store web page through an ACTION_VIEW intent: rateApp appends the package
 * name to Utils.STORE_PAGE, and showMoreApps opens the fixed maker page.
 */
package com.solviria.clock.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** The store actions: rate this app, and the maker's other apps. */
public class AppDialogs {
    public static final String MAKER_PAGE = "https://play.google.com/store/apps/developer?id=Solviria";

    public void rateApp(Activity activity, String packageName) {
        // The call throws ActivityNotFoundException if nothing can open the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.STORE_PAGE + packageName)));
    }

    public void showMoreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MAKER_PAGE)));
    }
}
