package com.quadeno.tempg.presentation.ui.sharedviewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Only a holder for the two Hilt modules; the private constructor keeps it from being made.
 */
public final class PreferencesViewModel_HiltModules {
  private PreferencesViewModel_HiltModules() {
  }

  /**
   * Registers PreferencesViewModel in the ViewModel map. The two modules must declare matching class
   * keys.
   */
  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds the injected view model under its class key. The KeyModule entry below must use the
     * same key.
     */
    @LazyClassKey(PreferencesViewModel.class)
    @IntoMap
    @HiltViewModelMap
    @Binds
    public abstract ViewModel binds(PreferencesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Provides only a marker value for the PreferencesViewModel key. The value itself is never
     * otherwise relevant.
     */
    @LazyClassKey(PreferencesViewModel.class)
    @IntoMap
    @HiltViewModelMap.KeySet
    @Provides
    public static boolean provide() {
      // Only the key's presence matters, so the value is always true.
      return true;
    }
  }
}
