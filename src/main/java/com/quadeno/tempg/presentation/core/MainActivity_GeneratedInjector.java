/*
 * Declares one method that takes a MainActivity so its members can be injected.
 */
package com.quadeno.tempg.presentation.core;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
