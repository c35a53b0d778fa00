/*
 * Helpers for coroutine and type code. One maps a position in a StringTable to its segment by
 * binary search. Others start a suspending lambda as a cancellable coroutine, expand type
 * parameters and inline classes, and find a class by fully qualified name. toState and
 * recoverResult pair up: a failed Result is stored as CompletedExceptionally and read back as
 * Result.failure.
 */
@file:JvmName("ExifWriterInternals")

package app.coroutine

import android.content.Context
import androidx.exifinterface.media.ExifInterface
import app.threadcontext.resumeCancellableWith
import cn.calmebex.photomarker.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import n9.TypeSystemContext
import pa.StringTable
import q9.SimpleTypeMarker
import q9.TypeConstructorMarker
import q9.TypeMarker
import f8.LookupLocation
import w8.FqName
import y7.ClassDescriptor
import y7.ModuleDescriptor
import y9.CompletedContinuation
import y9.CompletedExceptionally

// Index of the segment that holds the byte at [pos]
fun StringTable.segment(pos: Int): Int {
    // With directory entries 3, 7 and 10, pos 2 searches for 3 and finds index 0. Pos 3 searches
    // for 4 and misses, and inv() of the negative result gives the insertion point 1. Only the
    // first segments.size entries are searched.
    val index = directory.binarySearch(pos + 1, 0, segments.size)
    return if (index >= 0) index else index.inv()
}

fun <S, T> (suspend S.() -> T).startCancellable(
    receiver: S,
    completion: Continuation<T>,
    onCancellation: ((Throwable) -> Unit)? = null
) {
    try {
        // The coroutine is created without interception and then wrapped by its context's
        // interceptor, so the first resume is dispatched there.
        createCoroutineUnintercepted(receiver, completion).intercepted()
            .resumeCancellableWith(Result.success(Unit), onCancellation)
    } catch (e: Throwable) {
        // A failure while starting also completes the coroutine with that failure before it is
        // rethrown, so completion is not left waiting.
        completion.resumeWith(Result.failure(e))
        throw e
    }
}

// Replaces type parameters and inline classes by the types they stand for; null on a cycle
fun TypeSystemContext.expandType(type: TypeMarker, visited: HashSet<TypeConstructorMarker>): TypeMarker? {
    val constructor = typeConstructor(type)
    // A constructor already seen on this path means a cycle, e.g. a type parameter whose bound
    // leads back to itself, and gives null.
    if (!visited.add(constructor)) return null
    val typeParameter = getTypeParameterClassifier(constructor)
    if (typeParameter != null) {
        val expandedBound = expandType(getRepresentativeUpperBound(typeParameter), visited) ?: return null
        // A parameter marked nullable with a non-null bound gives that bound made nullable;
        // otherwise the expanded bound is returned as it is.
        return if (isNullableType(expandedBound) || !isMarkedNullable(type)) expandedBound else makeNullable(expandedBound)
    }
    if (!isInlineClass(constructor)) return type
    val underlying = getSubstitutedUnderlyingType(type) ?: return null
    val expanded = expandType(underlying, visited) ?: return null
    return when {
        !isNullableType(type) -> expanded
        // A nullable inline class stays as itself when its expansion is already nullable or is a
        // primitive; otherwise the expansion is made nullable.
        isNullableType(expanded) || expanded is SimpleTypeMarker && isPrimitiveType(expanded) -> type
        else -> makeNullable(expanded)
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> recoverResult(state: Any?, continuation: Continuation<T>): Result<T> =
    if (state is CompletedExceptionally) Result.failure(state.cause) else Result.success(state as T)

fun ModuleDescriptor.findClassByFqName(fqName: FqName, lookupLocation: LookupLocation): ClassDescriptor? {
    // The root name has no parent package or short name to look up.
    if (fqName.isRoot) return null
    val classifier = getPackage(fqName.parent()).memberScope.getContributedClassifier(fqName.shortName(), lookupLocation)
    (classifier as? ClassDescriptor)?.let { return it }
    // If it is not a top-level class, the name is tried as an inner class. E.g. a.b.C.D first
    // looks for D in package a.b.C, then among the inner classes of class a.b.C, found the same
    // way.
    val innerClassifier = findClassByFqName(fqName.parent(), lookupLocation)
        ?.unsubstitutedInnerClassesScope
        ?.getContributedClassifier(fqName.shortName(), lookupLocation)
    return innerClassifier as? ClassDescriptor
}

fun <T> Result<T>.toState(onCancellation: ((Throwable) -> Unit)?): Any? {
    val exception = exceptionOrNull()
    return if (exception == null) {
        val value = getOrNull()
        // A success with a cancellation handler keeps the handler beside the value; without one,
        // the raw value is the state.
        if (onCancellation != null) CompletedContinuation(value, onCancellation) else value
    } else {
        CompletedExceptionally(exception)
    }
}
