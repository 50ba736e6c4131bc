/*
 * Supplies the IO coroutine dispatcher through the module object. get() and the static
 * provideIoDispatcher() both null-check the module's result before returning it.
 */
package com.quadeno.tempg.di;

import kotlinx.coroutines.CoroutineDispatcher;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Stateless factory for the module's CoroutineDispatcher; the scoping around it decides reuse.
 */
public final class AppModule_ProvideIoDispatcherFactory implements Factory<CoroutineDispatcher> {
  @Override
  public CoroutineDispatcher get() {
    return provideIoDispatcher();
  }

  public static AppModule_ProvideIoDispatcherFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineDispatcher provideIoDispatcher() {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideIoDispatcher());
  }

  /**
   * create() hands every caller this one instance, built the first time the holder class
   * initialises. The factory has no fields, so it can be shared.
   */
  private static final class InstanceHolder {
    static final AppModule_ProvideIoDispatcherFactory INSTANCE = new AppModule_ProvideIoDispatcherFactory();
  }
}
