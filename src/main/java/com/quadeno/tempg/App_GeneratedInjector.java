/*
 * Declares the member-injection entry that the singleton component implements for App.
 */
package com.quadeno.tempg;

public interface App_GeneratedInjector {
  void injectApp(App app);
}
