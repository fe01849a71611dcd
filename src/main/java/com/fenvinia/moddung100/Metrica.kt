/*
 * Starts AppMetrica analytics once the application process is created and turns on automatic
 * tracking of activity lifecycle events, so it happens before any activity runs.
 */
package com.fenvinia.moddung100

import android.app.Application
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class Metrica : Application() {
    override fun onCreate() {
        super.onCreate()

        // Инициализация AppMetrica SDK.
        YandexMetrica.activate(applicationContext, YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build())
        // Отслеживание активности пользователей.
        YandexMetrica.enableActivityAutoTracking(this)
    }
}
