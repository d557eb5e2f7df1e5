/*
 * Trims an upload JSON payload according to a numeric defcon level read from the imprint, through
 * a lazily created singleton. Both apply methods read the level on each call, remove keys from the
 * payload and clear the matching cache in CacheManager. At level 2, session data is replaced by a
 * synthetic 60-second record for the current SessionTracker session id. Any level other than 1, 2
 * or 3 leaves the payload and the cache untouched.
 */
package com.umeng.stats.core;

import android.content.Context;

import com.umeng.stats.PropertyStore;
import com.umeng.commonsdk.framework.UMEnvelopeBuild;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trims upload payloads according to the defcon level from the imprint.
 */
public class DefconPolicy {

  /**
   * The JVM initialises this holder only on the first getInstance call, so the singleton is
   * created lazily without locking.
   */
  private static class InstanceHolder {
    public static final DefconPolicy INSTANCE = new DefconPolicy();
  }

  // The duration of sessions in milliseconds
  private final long sessionLength = 60 * 1000L;

  private DefconPolicy() {
  }

  public static DefconPolicy getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Returns the defcon level, 0 if none is set.
   */
  public int getDefcon(Context context) {
    // Integer.valueOf throws NumberFormatException on a non-numeric imprint value, and nothing
    // here catches it.
    return Integer.valueOf(UMEnvelopeBuild.imprintProperty(context, "defcon", String.valueOf(0)));
  }

  /**
   * Apply defcon policy to event requests.
   *
   * @param uploadData the data to upload
   * @param context current context
   */
  public void applyDefconToEvents(JSONObject uploadData, Context context) {
    int defcon = getDefcon(context);

    // Level 1 drops only events, level 2 also swaps session data for a synthetic pair, and level 3
    // drops session and pageview with no replacement.
    if (defcon == 1) {
      uploadData.remove("events");
      CacheManager.getInstance(context).clearCachedEvents();
    } else if (defcon == 2) {
      uploadData.remove("events");
      uploadData.remove("session");
      uploadData.remove("pageview");
      try {
        // If building or putting fails, the session key stays removed, but the cache is still
        // cleared.
        uploadData.put("session", buildSessionPairs());
      } catch (JSONException e) {
        e.printStackTrace();
      }
      CacheManager.getInstance(context).clearCachedEvents();
    } else if (defcon == 3) {
      uploadData.remove("events");
      uploadData.remove("session");
      uploadData.remove("pageview");
      CacheManager.getInstance(context).clearCachedEvents();
    }
  }

  /**
   * Apply defcon policy to session, error and event value data.
   *
   * @param uploadData the data to upload
   * @param context current context
   */
  public void applyDefconToErrors(JSONObject uploadData, Context context) {
    int defcon = getDefcon(context);

    if (defcon == 1) {
      uploadData.remove("error");
      uploadData.remove("ekv");
      uploadData.remove("gkv");
      CacheManager.getInstance(context).clearCache(false, true);
    } else if (defcon == 2) {
      uploadData.remove("sessions");
      try {
        // Unlike applyDefconToEvents, the replacement here is a single object rather than a
        // begin/end array.
        uploadData.put("sessions", createSessionRecord());
      } catch (Exception e) {

      }
      uploadData.remove("error");
      uploadData.remove("ekv");
      uploadData.remove("gkv");
      CacheManager.getInstance(context).clearCache(false, true);
    } else if (defcon == 3) {
      uploadData.remove("sessions");
      uploadData.remove("error");
      uploadData.remove("ekv");
      uploadData.remove("gkv");
      CacheManager.getInstance(context).clearCache(false, true);
    }
  }

  /**
   * For example, with a current time of 1000 this gives start_time 1000, end_time 61000 and
   * duration 60000.
   */
  public JSONObject createSessionRecord() {
    JSONObject result = new JSONObject();
    try {
      long millis = System.currentTimeMillis();
      result.put("id", SessionTracker.getInstance().getSessionId());
      result.put("start_time", millis);
      result.put("end_time", millis + sessionLength);
      result.put("duration", sessionLength);
    } catch (Throwable t) {
      // ignore
    }
    return result;
  }

  /**
   * The array is filled only at the end, so a JSONException earlier leaves it empty. The session
   * properties go on both tuples only when they are non-empty.
   */
  private JSONArray buildSessionPairs() {
    JSONArray result = new JSONArray();

    try {
      long millis = System.currentTimeMillis();

      JSONObject beginTuple = new JSONObject();
      JSONObject pageProperties = PropertyStore.getInstance().getSessionProperties();
      if (pageProperties.length() > 0) {
        beginTuple.put("_$!sp", pageProperties);
      }
      beginTuple.put("_$!s_b", SessionTracker.getInstance().getSessionId());
      beginTuple.put("_$!ts_b", millis);

      JSONObject endTuple = new JSONObject();
      endTuple.put("_$!s_e", SessionTracker.getInstance().getSessionId());
      endTuple.put("_$!ts_e", millis + sessionLength);
      if (pageProperties.length() > 0) {
        endTuple.put("_$!sp", pageProperties);
      }

      result.put(beginTuple).put(endTuple);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return result;
  }
}
