/*
 * Thin facade over AnalyticsCore in which every public method forwards its arguments to the
 * delegate and returns that result unchanged, so behaviour and argument handling come from
 * AnalyticsCore. A wrapper comes either from the constructor with a core supplied by the caller,
 * or from create, which asks AnalyticsCore for both.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.measurement.AnalyticsCore;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper
{
  private final AnalyticsCore delegate;

  /**
   * The core is stored as given; a null one makes every later call throw NullPointerException.
   */
  public AnalyticsWrapper(AnalyticsCore core)
  {
    delegate = core;
  }


  /**
   * No new wrapper is built here: it fetches the AnalyticsCore instance for these arguments and
   * returns the wrapper that instance hands out.
   */
  public static AnalyticsWrapper create(Context context, String name, String origin, String appId, Bundle params)
  {
    return AnalyticsCore.getInstance(context, name, origin, appId, params).getWrapper();
  }

  public void setUserId(String userId)
  {
    delegate.setUserId(userId);
  }

  public void logEvent(String origin, String name, Bundle params)
  {
    delegate.logEvent(origin, name, params);
  }

  public void setScreenName(String screenName)
  {
   delegate.setScreenName(screenName);
  }

  public long getSessionDuration()
  {
    return delegate.getSessionDuration();
  }

  public String getAppInstanceId()
  {
    return delegate.getAppInstanceId();
  }

  public String getGmpAppId()
  {
    return delegate.getGmpAppId();
  }

  public List<Bundle> getConditionalUserProperties(String name, String prefix)
  {
    return delegate.getConditionalUserProperties(name, prefix);
  }

  public String getCurrentScreenName()
  {
    return delegate.getCurrentScreenName();
  }

  public String getCurrentScreenClass()
  {
    return delegate.getCurrentScreenClass();
  }

  public String getAppIdentifier()
  {
    return delegate.getAppIdentifier();
  }

  public int getMaxUserProperties(String origin)
  {
    return delegate.getMaxUserProperties(origin);
  }

  public Map<String, Object> getUserProperties(String origin, String prefix, boolean includeInternal)
  {
    return delegate.getUserProperties(origin, prefix, includeInternal);
  }

  public void setConditionalUserProperty(String origin, String name, Bundle params)
  {
   delegate.setConditionalUserProperty( origin, name,params);
  }

  /**
   * This and getDefaultParameters both go through applyDefaultParameters; this one passes false
   * and drops the returned Bundle.
   */
  public void setDefaultParameters(Bundle params)
  {
    delegate.applyDefaultParameters(params, false);
  }

  /**
   * Same call with true, returning the Bundle that applyDefaultParameters produces.
   */
  public Bundle getDefaultParameters(Bundle params)
  {
    return delegate.applyDefaultParameters(params, true);
  }

  public void setEventParameters(Bundle params)
  {
    delegate.setEventParameters(params);
  }

  public void setUserParameters(Bundle params)
  {
    delegate.setUserParameters(params);
  }

  public void setCurrentScreen(Activity activity, String screenName, String screenClass)
  {
   delegate.setCurrentScreen(activity, screenName, screenClass);
  }

  /**
   * The fourth argument of the core's setUserProperty is always true from this entry point.
   */
  public void setUserProperty(String origin, String name, Object value)
  {
   delegate.setUserProperty(origin, name, value, true);
  }
}
