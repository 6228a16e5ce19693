/*
 * Resolves string resources by name at runtime and chooses the package to search. getStringByName
 * returns null when the name has no identifier (id 0) or the lookup throws
 * Resources.NotFoundException. getAppPackageName prefers the package that owns a Play services
 * common string resource.
 */
package app.config;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.R;

public final class ResourceUtils
{
  public static final String getStringByName(String name, Resources resources, String packageName)
  {
    int id = resources.getIdentifier(name, "string", packageName);
    if (id == 0)
      return null;
    try
    {
      String value = resources.getString(id);
      return value;
    }
    catch (Resources.NotFoundException e){ }
    return null;
  }

  /**
   * Falls back to the context's own package when the basement string cannot be resolved.
   */
  public static String getAppPackageName(Context context)
  {
    String packageName;
    try
    {
      packageName = context.getResources().getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }
    catch (Resources.NotFoundException e)
    {
      packageName = context.getPackageName();
    }
    return packageName;
  }
}
