/*
 * Registers HomeViewModel in Hilt's view model map. BindsModule maps the HomeViewModel class key
 * to the instance, typed as ViewModel. KeyModule puts the same class key into a key set, with the
 * value true. Both entries rely on the same key.
 */
package com.quadeno.tempg.presentation.ui.screens.home;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class HomeViewModel_HiltModules {
  private HomeViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @LazyClassKey(HomeViewModel.class)
    @IntoMap
    @HiltViewModelMap
    @Binds
    public abstract ViewModel binds(HomeViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @LazyClassKey(HomeViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    @Provides
    public static boolean provide() {
      return true;
    }
  }
}
