/*
 * Package-manager lookups made through the factory's context: which activities handle an intent
 * (flags 0), and the host app's package name.
 */
package app.util

import android.content.Intent
import android.content.pm.ResolveInfo
import app.sdk.ObjectFactory

object PackageUtils {
    @JvmStatic
    fun queryIntentActivities(objectFactory: ObjectFactory, intent: Intent): List<ResolveInfo>? =
        objectFactory.getContext().packageManager.queryIntentActivities(intent, 0)

    @JvmStatic
    fun getPackageName(objectFactory: ObjectFactory): String = objectFactory.getContext().packageName
}
