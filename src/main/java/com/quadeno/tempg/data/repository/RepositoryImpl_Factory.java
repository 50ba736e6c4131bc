/*
 * Builds RepositoryImpl objects for Dagger. Each get pulls an ApiService from the stored provider
 * and passes it to newInstance, so every call returns a new repository rather than a shared one.
 */
package com.quadeno.tempg.data.repository;

import com.quadeno.tempg.data.remote.ApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RepositoryImpl_Factory implements Factory<RepositoryImpl> {
  private final Provider<ApiService> apiServiceProvider;

  private RepositoryImpl_Factory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public RepositoryImpl get() {
    return newInstance(apiServiceProvider.get());
  }

  public static RepositoryImpl_Factory create(Provider<ApiService> apiServiceProvider) {
    return new RepositoryImpl_Factory(apiServiceProvider);
  }

  public static RepositoryImpl newInstance(ApiService apiService) {
    return new RepositoryImpl(apiService);
  }
}
