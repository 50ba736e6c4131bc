package com.quadeno.tempg

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt needs this annotated Application subclass to generate the app-level component that all
 * injection hangs off. With no Hilt Gradle plugin here, it extends the checked-in [Hilt_App].
 */
@HiltAndroidApp(Application::class)
class App : Hilt_App()
