/*
 * Declares the app-wide bindings. One shared OkHttp client feeds the Retrofit-built ApiService,
 * which backs the Repository. FirebaseAuth, the preferences manager and the application context
 * are combined into PurchaseService. Each of these is scoped to the singleton component, while the
 * IO dispatcher is unscoped and is selected by its Dispatcher qualifier.
 */
package com.quadeno.tempg.di

import android.content.Context
import com.google.firebase.auth.FirebaseAuth
import com.quadeno.tempg.data.remote.ApiService
import com.quadeno.tempg.data.remote.PurchaseService
import com.quadeno.tempg.data.repository.RepositoryImpl
import com.quadeno.tempg.domain.repository.Repository
import com.quadeno.tempg.util.PreferencesManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    @Provides
    @Singleton
    fun provideOkHttpClient(): OkHttpClient = OkHttpClient.Builder().build()

    /**
     * Retrofit's baseUrl rejects a URL whose path does not end in '/' with
     * IllegalArgumentException, so a value set through the system property must end in a slash as
     * well.
     */
    @Provides
    @Singleton
    fun provideApiService(okHttpClient: OkHttpClient): ApiService = Retrofit.Builder()
        // The system property points the app at another host (the mail API replacement here)
        .baseUrl(System.getProperty("tempg.apiBaseUrl") ?: "https://temporary-gmail-account.p.rapidapi.com/")
        .client(okHttpClient)
        // Scalars first, so Response<String> (the mail source) stays raw text
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)

    /**
     * The repository gets the same ApiService instance every other consumer of this component
     * sees.
     */
    @Provides
    @Singleton
    fun provideEmailRepository(apiService: ApiService): Repository = RepositoryImpl(apiService)

    @Provides
    @Singleton
    fun provideFirebaseAuth(): FirebaseAuth = FirebaseAuth.getInstance()

    @Provides
    @Singleton
    fun providePurchaseService(
        @ApplicationContext context: Context,
        firebaseAuth: FirebaseAuth,
        preferencesManager: PreferencesManager
    ): PurchaseService = PurchaseService(context, firebaseAuth, preferencesManager)

    /**
     * Left unscoped because every call returns the same Dispatchers.IO object, so a scope would
     * add nothing.
     */
    @Provides
    @Dispatcher(KotlinDispatcher.IO)
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO
}
