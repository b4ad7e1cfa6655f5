/*
 * Callback handing the listener one org.json JSONArray through onJSONFinished.
 */
package com.dravedex.interfaces;

import org.json.JSONArray;

public interface JSONListener {
  void onJSONFinished(JSONArray array);
}
