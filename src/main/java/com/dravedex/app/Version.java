/*
 * Holds IS_PRO, a global mutable flag that starts as false.
 */
package com.dravedex.app;

public class Version {
  public static boolean IS_PRO = false;
}
