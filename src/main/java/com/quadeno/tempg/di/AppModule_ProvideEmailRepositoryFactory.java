/*
 * Supplies the Repository binding by passing an ApiService, fetched from the provider on each get,
 * to AppModule.INSTANCE.provideEmailRepository. The static provideEmailRepository wraps the result
 * in checkNotNullFromProvides, so a null from the module method fails at injection instead of
 * later.
 */
package com.quadeno.tempg.di;

import com.quadeno.tempg.data.remote.ApiService;
import com.quadeno.tempg.domain.repository.Repository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvideEmailRepositoryFactory implements Factory<Repository> {
  private final Provider<ApiService> apiServiceProvider;

  private AppModule_ProvideEmailRepositoryFactory(Provider<ApiService> apiServiceProvider) {
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public Repository get() {
    // The ApiService is resolved here, at each get, not when the factory is created.
    return provideEmailRepository(apiServiceProvider.get());
  }

  public static AppModule_ProvideEmailRepositoryFactory create(
      Provider<ApiService> apiServiceProvider) {
    return new AppModule_ProvideEmailRepositoryFactory(apiServiceProvider);
  }

  public static Repository provideEmailRepository(ApiService apiService) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideEmailRepository(apiService));
  }
}
