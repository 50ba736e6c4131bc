/*
 * Adapts the module's ApiService binding to a factory. get() pulls an OkHttpClient from the held
 * provider and hands it to the module object, and the static provideApiService lets callers take
 * that path without a factory instance. Nothing is cached here.
 */
package com.quadeno.tempg.di;

import com.quadeno.tempg.data.remote.ApiService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.OkHttpClient;

/**
 * Adapts AppModule.provideApiService to the Factory interface; the client is resolved on each get().
 */
public final class AppModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private AppModule_ProvideApiServiceFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ApiService get() {
    return provideApiService(okHttpClientProvider.get());
  }

  public static AppModule_ProvideApiServiceFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new AppModule_ProvideApiServiceFactory(okHttpClientProvider);
  }

  public static ApiService provideApiService(OkHttpClient okHttpClient) {
    // checkNotNullFromProvides turns a null from the module into an immediate NullPointerException
    // instead of letting null enter the graph.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideApiService(okHttpClient));
  }
}
