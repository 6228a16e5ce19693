package app.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import app.analytics.AnalyticsWrapper;
import app.config.GoogleAppIdReader;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The analytics state of the process, kept in memory: no server is reached. Events are written
 * to the log.
 */
public class AnalyticsCore
{
  private static final String TAG = "AnalyticsCore";
  private static final int MAX_USER_PROPERTIES = 25;
  private static AnalyticsCore instance;

  private final AnalyticsWrapper wrapper = new AnalyticsWrapper(this);
  private final long createdAt = SystemClock.elapsedRealtime();
  private final String appInstanceId = UUID.randomUUID().toString();
  private final String gmpAppId;
  private final String appIdentifier;
  private String userId;
  private String screenName;
  private String screenClass;
  private final Map<String, Object> userProperties = new LinkedHashMap<>();
  private final List<Bundle> conditionalUserProperties = new ArrayList<>();
  private final Bundle defaultParameters = new Bundle();
  private final Bundle eventParameters = new Bundle();
  private final Bundle userParameters = new Bundle();

  private AnalyticsCore(Context context, String appId)
  {
    gmpAppId = TextUtils.isEmpty(appId) ? GoogleAppIdReader.getGoogleAppId(context, appId, null) : appId;
    appIdentifier = context.getPackageName();
  }

  /**
   * The one core of the process, created on the first call; the params of that call become the
   * default parameters.
   */
  public static synchronized AnalyticsCore getInstance(Context context, String name, String origin, String appId, Bundle params)
  {
    if (instance == null)
    {
      instance = new AnalyticsCore(context.getApplicationContext(), appId);
      if (params != null)
        instance.applyDefaultParameters(params, false);
    }
    return instance;
  }

  public AnalyticsWrapper getWrapper()
  {
    return wrapper;
  }

  public void setUserId(String userId)
  {
    this.userId = userId;
  }

  /** Writes the event to the log with the default, user and event parameters merged under its own. */
  public void logEvent(String origin, String name, Bundle params)
  {
    Bundle event = new Bundle(defaultParameters);
    event.putAll(userParameters);
    event.putAll(eventParameters);
    if (params != null)
      event.putAll(params);
    event.putString("_o", origin);
    event.putString("_n", name);
    if (userId != null)
      event.putString("_uid", userId);
    Log.i(TAG, "event " + name + " from " + origin + ": " + event);
  }

  public void setScreenName(String screenName)
  {
    this.screenName = screenName;
  }

  public long getSessionDuration()
  {
    return SystemClock.elapsedRealtime() - createdAt;
  }

  public String getAppInstanceId()
  {
    return appInstanceId;
  }

  public String getGmpAppId()
  {
    return gmpAppId;
  }

  /** The conditional properties named name (when given) whose names start with prefix (when given). */
  public List<Bundle> getConditionalUserProperties(String name, String prefix)
  {
    List<Bundle> found = new ArrayList<>();
    for (Bundle property : conditionalUserProperties)
    {
      String propertyName = property.getString("name");
      if ((TextUtils.isEmpty(name) || name.equals(propertyName))
          && (TextUtils.isEmpty(prefix) || propertyName.startsWith(prefix)))
        found.add(new Bundle(property));
    }
    return found;
  }

  public String getCurrentScreenName()
  {
    return screenName;
  }

  public String getCurrentScreenClass()
  {
    return screenClass;
  }

  public String getAppIdentifier()
  {
    return appIdentifier;
  }

  public int getMaxUserProperties(String origin)
  {
    return MAX_USER_PROPERTIES;
  }

  /** Properties whose names start with prefix; internal ones (named "_...") only when asked. */
  public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal)
  {
    Map<String, Object> found = new LinkedHashMap<>();
    for (Map.Entry<String, Object> property : userProperties.entrySet())
    {
      String propertyName = property.getKey();
      if ((TextUtils.isEmpty(prefix) || propertyName.startsWith(prefix))
          && (includeInternal || !propertyName.startsWith("_")))
        found.put(propertyName, property.getValue());
    }
    return found;
  }

  /** Replaces any conditional property of the same name. */
  public void setConditionalUserProperty(String origin, String name, Bundle params)
  {
    Bundle property = params == null ? new Bundle() : new Bundle(params);
    property.putString("origin", origin);
    property.putString("name", name);
    for (int i = conditionalUserProperties.size() - 1; i >= 0; i--)
      if (name.equals(conditionalUserProperties.get(i).getString("name")))
        conditionalUserProperties.remove(i);
    conditionalUserProperties.add(property);
  }

  /**
   * With read false, merges params into the default parameters; with read true, leaves them and
   * returns params (may be null) with the defaults over it. Either way returns a copy.
   */
  public Bundle applyDefaultParameters(Bundle params, boolean read)
  {
    if (read)
    {
      Bundle merged = params == null ? new Bundle() : new Bundle(params);
      merged.putAll(defaultParameters);
      return merged;
    }
    if (params != null)
      defaultParameters.putAll(params);
    return new Bundle(defaultParameters);
  }

  public void setEventParameters(Bundle params)
  {
    eventParameters.clear();
    if (params != null)
      eventParameters.putAll(params);
  }

  public void setUserParameters(Bundle params)
  {
    userParameters.clear();
    if (params != null)
      userParameters.putAll(params);
  }

  /** A null class stands for the activity's own. */
  public void setCurrentScreen(Activity activity, String screenName, String screenClass)
  {
    this.screenName = screenName;
    this.screenClass = screenClass != null ? screenClass : activity.getClass().getSimpleName();
  }

  /**
   * A null value removes the property. With enforceLimit, a new property past
   * getMaxUserProperties is dropped.
   */
  public void setUserProperty(String origin, String name, Object value, boolean enforceLimit)
  {
    if (value == null)
      userProperties.remove(name);
    else if (!enforceLimit || userProperties.containsKey(name) || userProperties.size() < getMaxUserProperties(origin))
      userProperties.put(name, value);
  }
}
