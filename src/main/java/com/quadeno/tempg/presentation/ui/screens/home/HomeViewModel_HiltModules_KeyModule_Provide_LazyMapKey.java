/*
 * Holds the fully qualified HomeViewModel class name, used as the lazy map key for
 * KeyModule.provide.
 */
package com.quadeno.tempg.presentation.ui.screens.home;

public final class HomeViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quadeno.tempg.presentation.ui.screens.home.HomeViewModel";

  static HomeViewModel keepFieldType;
}
