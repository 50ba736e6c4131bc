/*
 * Holds the fully qualified InboxViewModel class name, used as the lazy map key for
 * KeyModule.provide.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox;

public final class InboxViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.quadeno.tempg.presentation.ui.screens.inbox.InboxViewModel";

  static InboxViewModel keepFieldType;
}
