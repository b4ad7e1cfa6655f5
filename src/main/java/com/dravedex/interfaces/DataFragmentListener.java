/*
 * Callback that passes one string to the listener through onDataChange.
 */
package com.dravedex.interfaces;

public interface DataFragmentListener {
  void onDataChange(String data);

}
