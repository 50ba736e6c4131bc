/*
 * Holds the fully qualified SettingsViewModel class name, used as the lazy map key for
 * BindsModule.binds.
 */
package com.quadeno.tempg.presentation.ui.screens.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.quadeno.tempg.presentation.ui.screens.settings.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
