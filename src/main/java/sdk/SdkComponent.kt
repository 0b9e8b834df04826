/*
 * init always runs before get returns or caches the object, so a component can use the factory at
 * once.
 */
package sdk

import app.sdk.ObjectFactory

/**
 * A class that ObjectFactory.get initialises after creating it.
 */
interface SdkComponent {
    fun init(objectFactory: ObjectFactory?, initCallback: ObjectFactory.InitCallback?)

    /**
     * When false, every get creates a fresh instance.
     */
    fun isCachingAllowed(): Boolean
}
