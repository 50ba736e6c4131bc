package com.quadeno.tempg

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

/**
 * Hilt needs this annotated Application subclass to generate the app-level component that all
 * injection hangs off.
 */
@HiltAndroidApp
class App : Application()
