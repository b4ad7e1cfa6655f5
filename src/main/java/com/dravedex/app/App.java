/*
 * Holds one device identifier string in a public, mutable static field.
 */
package com.dravedex.app;

public class App {

  ///////////////////////////////////////
  //           Devices IDs             //
  ///////////////////////////////////////

  public static String PUB_TEST_DEVICE = "F06C52D8D19DE4CF8A9F86233B2BDF8C";
}
