/*
 * Gradle extension model built through an injected ObjectFactory, holding an enabled switch that
 * starts as true and the name constant "quatato".
 */
package com.quatato.android.orchestration.api

import javax.inject.Inject
import org.gradle.api.model.ObjectFactory
import org.gradle.api.provider.Property

open class OrchestrationModel @Inject constructor(objects: ObjectFactory) {

    val enabled: Property<Boolean> = objects.property(Boolean::class.java).apply {
        set(true)
    }

    companion object {
        const val NAME = "quatato"
    }
}
