/*
 * Stateless helpers: checks on e0_2 that branch on the result of Z0(), a permission check that
 * also notes the matching app-op, and coroutine helpers. One coroutine helper hands an exception
 * to a handler. The other runs a suspend block inline on an o_2 and turns the outcome into a
 * value, COROUTINE_SUSPENDED or a throw.
 */
package app.coroutine

import android.app.AppOpsManager
import android.content.pm.PackageManager
import app.threadcontext.o_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineExceptionHandler
import n9.e0_2
import n9.l0_2
import y9.c1_2
import y9.r_2
import y9.s0_2

/**
 * An n9.y_2 yields its l field and an l0_2 yields itself; any other result of Z0() throws
 * NoWhenBranchMatchedException.
 */
fun e0_2.getUpperBound(): l0_2 {
    return when (val h1 = Z0()) {
        is n9.y_2 -> h1.l
        is l0_2 -> h1
        else -> throw NoWhenBranchMatchedException()
    }
}

fun e0_2.asFlexibleType(): n9.y_2 {
    // Throws ClassCastException when Z0() is not an n9.y_2, so isFlexibleType can be checked
    // first.
    return Z0() as n9.y_2
}

fun e0_2.isFlexibleType(): Boolean {
    return Z0() is n9.y_2
}

fun e0_2.getLowerBound(): l0_2 {
    return when (val h1 = Z0()) {
        is n9.y_2 -> h1.k
        is l0_2 -> h1
        else -> throw NoWhenBranchMatchedException()
    }
}

@Suppress("DEPRECATION")
fun android.content.Context.checkOpPermission(permission: String): Int {
    val pid = android.os.Process.myPid()
    val uid = android.os.Process.myUid()
    var packageName: String? = this.packageName
    var permitted = checkPermission(permission, pid, uid)
    // Only a runtime grant goes on to the app-op step; a permission with no app-op is reported
    // granted right away.
    if (permitted != PackageManager.PERMISSION_DENIED) {
        AppOpsManager.permissionToOp(permission)?.let { op ->
            if (packageName == null) {
                // With no package name, the first package for this uid is used, and a uid with no
                // packages is denied.
                val packages = packageManager.getPackagesForUid(uid)
                if (packages == null || packages.isEmpty()) {
                    return PackageManager.PERMISSION_DENIED
                }
                packageName = packages[0]
            }
            
            val appOpsManager = getSystemService(AppOpsManager::class.java)
            // Any mode other than 0 (MODE_ALLOWED) returns -2, which callers can tell apart from
            // PERMISSION_DENIED (-1).
            if (appOpsManager.noteProxyOpNoThrow(op, packageName) != 0) {
                return -2
            }
        }
        permitted = PackageManager.PERMISSION_GRANTED
    }
    return permitted
}


@Suppress("UNCHECKED_CAST")
fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    try {
        // 使用协程上下文中的CoroutineExceptionHandler
        context.get(CoroutineExceptionHandler)?.let {
            it.handleException(context, exception)
            return
        }
    } catch (t: Throwable) {
        // If the handler threw the same exception, that exception goes on as it is. Otherwise a
        // RuntimeException caused by the handler's failure is passed to q.a_2.c with the original,
        // and that wrapper goes on to y9.y_2.a.
        var error = exception
        if (exception !== t) {
            val wrapped = RuntimeException("Exception while trying to handle coroutine exception", t)
            q.a_2.c(wrapped, exception)
            error = wrapped
        }
        y9.y_2.a(context, error)
        return
    }
    y9.y_2.a(context, exception)
}

@Suppress("UNCHECKED_CAST")
fun <T, R> o_2<in T>.executeSuspend(receiver: R, block: suspend R.() -> T): Any? {
    // 直接执行代码块，挂起时返回 COROUTINE_SUSPENDED，否则返回完成后的结果
    val result: Any? = try {
        (block as (R, Continuation<T>) -> Any?)(receiver, this)
    } catch (e: Throwable) {
        // A throw is captured as an r_2 so it passes through the same G check as a normal return,
        // and is rethrown from its a field below.
        r_2(e, false, 2)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val result2: Any? = G(result)
    // The G result may equal c1_2.b, which is also reported as suspension; an s0_2 is unwrapped to
    // its a.
    if (result2 === c1_2.b) return COROUTINE_SUSPENDED
    return when (result2) {
        is r_2 -> throw result2.a
        else -> result2.let { if (it is s0_2) it.a else it } as T
    }
}
