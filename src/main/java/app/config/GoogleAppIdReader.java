/*
 * Looks up the string resource named google_app_id in the given package, or, when that is null or
 * empty, in the package ResourceUtils picks.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

public final class GoogleAppIdReader
{
  public static String getGoogleAppId(Context context, String appId, String packageName)
  {
    com.google.android.gms.common.internal.Preconditions.checkNotNull(context);
    return ResourceUtils.getStringByName("google_app_id", context.getResources(), TextUtils.isEmpty(packageName) ? ResourceUtils.getAppPackageName(context) : packageName);
  }
}
