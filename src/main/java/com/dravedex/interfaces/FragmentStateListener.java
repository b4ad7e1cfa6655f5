/*
 * Callback that passes one string to the listener through onStateChange.
 */
package com.dravedex.interfaces;

public interface FragmentStateListener {
  void onStateChange(String data);
}
