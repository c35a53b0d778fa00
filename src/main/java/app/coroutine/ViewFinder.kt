/*
 * Stateless coroutine and view helpers. createCoroutineUnintercepted builds an unstarted
 * continuation for a suspend block. intercepted wraps a continuation with its context's
 * interceptor and caches the result on the ContinuationImpl. The usual order is create, then
 * intercept, then resume with Unit. The remaining functions are independent checks and utilities.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutine

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import n9.e0_2
import n9.w_2
import n9.y_2
import o8.s_2
import y7.e_2
import y7.f_2
import y7.x_2

object ViewFinder {
    fun <R, T> createCoroutineUnintercepted(
        m: suspend R.() -> T,
        n: R,
        l: Continuation<T>
    ): Continuation<Unit> {
        val d: Continuation<Unit>
        // A compiled suspend lambda can copy itself bound to the receiver and completion, so
        // create is used directly; any other function type is wrapped by hand below.
        if (m is BaseContinuationImpl) {
            d = m.create(n, l)
        } else {
            val o: CoroutineContext = l.context
            // A completion with an empty context gets the restricted variant, which carries no
            // context; otherwise ContinuationImpl keeps the completion's context so an interceptor
            // can be found.
            d =
                if (o == EmptyCoroutineContext) {
                    object : RestrictedContinuationImpl(l as Continuation<Any?>) {
                        var label = 0

                        // 0：首次运行代码块；1：代码块已挂起，这次传回其结果
                        override fun invokeSuspend(o: Result<Any?>): Any? {
                            // State 0 rethrows any failure it was resumed with, then calls the
                            // block. A value returned without suspending completes the coroutine
                            // at once. State 1 is the resume after a suspension and returns the
                            // delivered result. Any further call throws.
                            return when (label) {
                                0 -> {
                                    label = 1
                                    o.getOrThrow()
                                    (m as (R, Continuation<T>) -> Any?).invoke(n, this as Continuation<T>)
                                }
                                1 -> {
                                    label = 2
                                    o.getOrThrow()
                                }
                                else -> throw IllegalStateException("This coroutine had already completed")
                            }
                        }
                    }
                } else {
                    object : ContinuationImpl(l as Continuation<Any?>, o) {
                        var label = 0

                        override fun invokeSuspend(o: Result<Any?>): Any? {
                            // Same three-state machine as the restricted variant above.
                            return when (label) {
                                0 -> {
                                    label = 1
                                    o.getOrThrow()
                                    (m as (R, Continuation<T>) -> Any?).invoke(n, this as Continuation<T>)
                                }
                                1 -> {
                                    label = 2
                                    o.getOrThrow()
                                }
                                else -> throw IllegalStateException("This coroutine had already completed")
                            }
                        }
                    }
                }
        }
        return d
    }

    fun <T> Continuation<T>.intercepted(): Continuation<T> {
        val c = this as? ContinuationImpl ?: return this
        // Interception runs once per continuation. The result, or the continuation itself when
        // there is no interceptor, is stored in c.intercepted and reused.
        return (c.intercepted ?: run {
            val context = c.context
            val interceptor = context[ContinuationInterceptor]
            val intercepted = interceptor?.interceptContinuation(c) ?: c
            c.intercepted = intercepted
            intercepted
        }) as Continuation<T>
    }

    fun <T : View> View.findViewByIdRecursive(@IdRes id: Int): T? {
        return when (this) {
            is ViewGroup -> {
                val childCount = childCount

                // Each direct child's findViewById searches that child's subtree, so the first
                // child in index order wins. The receiver itself is never matched, so a plain View
                // gives null.
                for (childIndex in 0 until childCount) {
                    val childView = getChildAt(childIndex).findViewById<View>(id)
                    if (childView != null) {
                        // The cast to T is unchecked, so a wrong type fails only where the caller
                        // uses the result.
                        return childView as T
                    }
                }
                null
            }
            else -> null
        }
    }

    fun e0_2.isSpecialType(): Boolean {
        val h1 = this.Z0()
        return h1 is w_2 || (h1 is y_2 && h1.d1() is w_2)
    }

    fun isFinalNonEnumClass(e: e_2): Boolean {
        return e.o() == x_2.FINAL && e.q() != f_2.ENUM_CLASS
    }

    fun androidx.fragment.app.Fragment.openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // requireActivity throws if the fragment is detached, and startActivity throws
        // ActivityNotFoundException when nothing handles the URL.
        requireActivity().startActivity(intent)
    }

    fun roundToInt(value: Double): Int {
        if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
        // Clamping first keeps large values from wrapping in toInt: 3e9 gives Int.MAX_VALUE.
        // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
        return when {
            value > Int.MAX_VALUE -> Int.MAX_VALUE
            value < Int.MIN_VALUE -> Int.MIN_VALUE
            else -> Math.round(value).toInt()
        }
    }

    fun s_2.isFlexible(): Boolean {
        return this != s_2.INFLEXIBLE
    }

}
