/*
 * Acts as the SDK's object cache and settings store. get creates objects reflectively and caches
 * them per class. SdkComponent instances are initialised with this factory before being returned,
 * and because @Synchronized is reentrant their init may itself call get. Settings are read per
 * instance through getMetaData. The companion reads and writes them on the factory PhonePeLauncher
 * holds, and throws PhonePeInitException when none is registered.
 */
package app.sdk

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.valdano.intent.sdk.api.PhonePeInitException
import sdk.SdkComponent

/**
 * Creates and keeps the SDK's objects, and holds the settings that initialize stores. It holds a
 * Context, which does not parcel: a parcelled factory is read back as the one PhonePeLauncher holds.
 */
class ObjectFactory(private val context: Context) : Parcelable {
    private val settings = HashMap<String, Any?>()
    private val instances = HashMap<Class<*>, Any>()

    val appContext: Context
        get() = context.applicationContext

    fun getContext(): Context = context

    fun getMetaData(key: String): Any? = settings[key]

    /**
     * Creates the class with its no-arg constructor; an SdkComponent is initialised and kept
     * unless it allows no caching, any other class is kept.
     */
    @Synchronized
    fun <T> get(type: Class<T>): T {
        instances[type]?.let { return type.cast(it) }
        // Requires an accessible no-argument constructor; without one, get throws instead of
        // returning.
        val instance = type.getDeclaredConstructor().newInstance()
        if (instance is SdkComponent) {
            instance.init(this, null)
            // Non-caching components bypass the map, so SdkContext and JsonObjectFactory come back
            // new and freshly initialised on every get.
            if (!instance.isCachingAllowed()) return instance
        }
        instances[type] = instance as Any
        return instance
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {}

    interface InitCallback

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ObjectFactory> {
            override fun createFromParcel(source: Parcel): ObjectFactory = PhonePeLauncher.getFactory()

            override fun newArray(size: Int): Array<ObjectFactory?> = arrayOfNulls(size)
        }

        @JvmStatic
        @Throws(PhonePeInitException::class)
        fun getProperty(key: String): Any? = PhonePeLauncher.getFactory().settings[key]

        @JvmStatic
        @Throws(PhonePeInitException::class)
        fun setProperty(key: String, value: Any?) {
            PhonePeLauncher.getFactory().settings[key] = value
        }
    }
}
