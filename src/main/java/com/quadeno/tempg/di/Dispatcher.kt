package com.quadeno.tempg.di

import javax.inject.Qualifier

/**
 * Квалификатор для внедрения зависимостей, различающий их по виду [KotlinDispatcher]
 * ```
 * @Dispatcher(KotlinDispatcher.IO) IoDispatcher: CoroutineDispatcher
 * ```
 * */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Dispatcher(val dispatcher: KotlinDispatcher)
