package app.config;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.common.d;

public final class ResourceUtils
{
  /**
   * Returns null rather than throwing when the name has no string resource or the lookup fails.
   */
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
   * Falls back to the context's own package when d.a cannot be resolved.
   */
  public static String getAppPackageName(Context context)
  {
    String packageName;
    try
    {
      packageName = context.getResources().getResourcePackageName(d.a);
    }
    catch (Resources.NotFoundException e)
    {
      packageName = context.getPackageName();
    }
    return packageName;
  }
}
