/*
 * Supplies PurchaseService by pulling a Context, a FirebaseAuth and a PreferencesManager from
 * three providers on each get. It passes them, in that order, to
 * AppModule.INSTANCE.providePurchaseService. The result goes through checkNotNullFromProvides, so
 * a null module result throws rather than being injected.
 */
package com.quadeno.tempg.di;

import android.content.Context;

import com.quadeno.tempg.data.remote.PurchaseService;
import com.quadeno.tempg.util.PreferencesManager;
import com.google.firebase.auth.FirebaseAuth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class AppModule_ProvidePurchaseServiceFactory implements Factory<PurchaseService> {
  private final Provider<Context> contextProvider;

  private final Provider<FirebaseAuth> firebaseAuthProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * The three providers are stored unresolved and none is read until get runs, so building the
   * factory creates neither the service nor its inputs.
   */
  private AppModule_ProvidePurchaseServiceFactory(Provider<Context> contextProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.contextProvider = contextProvider;
    this.firebaseAuthProvider = firebaseAuthProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public PurchaseService get() {
    return providePurchaseService(contextProvider.get(), firebaseAuthProvider.get(), preferencesManagerProvider.get());
  }

  public static AppModule_ProvidePurchaseServiceFactory create(Provider<Context> contextProvider,
      Provider<FirebaseAuth> firebaseAuthProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new AppModule_ProvidePurchaseServiceFactory(contextProvider, firebaseAuthProvider, preferencesManagerProvider);
  }

  public static PurchaseService providePurchaseService(Context context, FirebaseAuth firebaseAuth,
      PreferencesManager preferencesManager) {
    // The argument order must match the module method's parameters: context, then auth, then
    // preferences.
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.providePurchaseService(context, firebaseAuth, preferencesManager));
  }
}
