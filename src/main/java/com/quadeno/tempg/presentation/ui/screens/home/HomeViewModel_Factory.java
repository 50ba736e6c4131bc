/*
 * Builds HomeViewModel objects from a Repository, a PreferencesManager and a CoroutineDispatcher,
 * each fetched from its own provider when get runs. create only stores the providers. newInstance
 * is the one place that calls the constructor, and get also goes through it. Each get yields a new
 * view model.
 */
package com.quadeno.tempg.presentation.ui.screens.home;

import com.quadeno.tempg.domain.repository.Repository;
import com.quadeno.tempg.util.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * The dispatcher is handed to the view model as is; this factory neither picks nor creates it.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private HomeViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public HomeViewModel get() {
    // The arguments follow HomeViewModel's constructor order: repository, preferences, then
    // dispatcher.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get(), ioDispatcherProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new HomeViewModel_Factory(repositoryProvider, preferencesManagerProvider, ioDispatcherProvider);
  }

  public static HomeViewModel newInstance(Repository repository,
      PreferencesManager preferencesManager, CoroutineDispatcher ioDispatcher) {
    return new HomeViewModel(repository, preferencesManager, ioDispatcher);
  }
}
