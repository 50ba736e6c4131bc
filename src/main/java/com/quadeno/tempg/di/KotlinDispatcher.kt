/*
 * Names the dispatcher kinds that the Dispatcher qualifier uses to tell injected dispatchers
 * apart.
 */
package com.quadeno.tempg.di

enum class KotlinDispatcher {
    Default,
    IO,
    Main
}
