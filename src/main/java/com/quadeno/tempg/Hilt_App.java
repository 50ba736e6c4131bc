/*
 * Gives the application one singleton component, built lazily from the supplier below, and injects
 * the App subclass with it at the start of onCreate. Subclasses reach the component through
 * componentManager() or generatedComponent().
 */
package com.quadeno.tempg;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;

/**
 * Base class that Hilt's Gradle plugin would generate for App: it builds the singleton component
 * and injects the application before onCreate.
 */
public abstract class Hilt_App extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * The lambda only supplies the component. The manager builds it when the component is first
   * requested, wrapping this application as the application-context module.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerApp_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_App.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager.generatedComponent();
  }

  @Override
  public void onCreate() {
    // The flag stops a repeated onCreate from injecting twice. Injection runs before
    // super.onCreate, so App's own onCreate sees its fields filled once its super call returns.
    if (!injected) {
      injected = true;
      ((App_GeneratedInjector) generatedComponent()).injectApp((App) this);
    }
    super.onCreate();
  }
}
