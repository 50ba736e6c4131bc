/*
 * Builds InboxViewModel objects from a Repository, a PreferencesManager and a CoroutineDispatcher,
 * each fetched from its own provider when get runs. create only stores the providers. newInstance
 * is the one place that calls the constructor, and get also goes through it. Each get yields a new
 * view model.
 */
package com.quadeno.tempg.presentation.ui.screens.inbox;

import com.quadeno.tempg.domain.repository.Repository;
import com.quadeno.tempg.util.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class InboxViewModel_Factory implements Factory<InboxViewModel> {
  private final Provider<Repository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * The dispatcher is handed to the view model as is; this factory neither picks nor creates it.
   */
  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  private InboxViewModel_Factory(Provider<Repository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public InboxViewModel get() {
    // The arguments follow InboxViewModel's constructor order: repository, preferences, then
    // dispatcher.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get(), ioDispatcherProvider.get());
  }

  public static InboxViewModel_Factory create(Provider<Repository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new InboxViewModel_Factory(repositoryProvider, preferencesManagerProvider, ioDispatcherProvider);
  }

  public static InboxViewModel newInstance(Repository repository,
      PreferencesManager preferencesManager, CoroutineDispatcher ioDispatcher) {
    return new InboxViewModel(repository, preferencesManager, ioDispatcher);
  }
}
