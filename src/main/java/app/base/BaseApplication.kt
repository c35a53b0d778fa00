package app.base

import android.app.Application
import kotlin.properties.Delegates

/**
 * Base application that keeps a static reference to itself.
 */
abstract class BaseApplication : Application() {

    companion object {
        /**
         * Reading this before the first onCreate throws IllegalStateException. It is assigned each
         * time onCreate runs.
         */
        var context: BaseApplication by Delegates.notNull()
    }

    override fun onCreate() {
        super.onCreate()
        context = this
    }
}
