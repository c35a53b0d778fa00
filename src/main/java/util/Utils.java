/*
 * Collects unrelated static helpers: stream sink and source factories, type-parameter
 * substitution, bounded system-property parsing, byte concatenation and XOR, set removal and
 * hashing, binary table readers over ParsableByteArray, and conversions between ad size forms. The
 * class holds no fields of its own. Several helpers delegate in fixed chains: the property getters
 * reduce to parseLongProperty, which reads through readSystemProperty; substituteOrThrow checks
 * its arguments and forwards to substitute, and both report nulls through
 * throwIllegalNullArgument. md5Hex wraps md5Digest, xorEqualLength and removeAllFrom hand off to
 * xorBytesRange and removeAllFromIterator, fileSink ends in sink, and newHashMapWithCapacity sizes
 * through hashMapCapacity.
 */
package util;

import android.content.Context;
import android.provider.Settings;
import android.util.Pair;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.LifecycleOwner;

import descriptorsimpl.AbstractTypeParameterDescriptor;
import descriptorsimpl.TypeParameterDescriptorImpl;

import com.google.android.gms.internal.ads.f_2;

import app.offline.ErrorReporter;
import app.offline.InvisibleWMSettingFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import types.TypeSubstitution;
import types.FileCacheParams;
import types.Variance;
import types.SimpleType;
import types.MapTypeConstructorSubstitution;
import types.TypeConstructorSubstitution;
import types.TypeProjectionImpl;
import types.KotlinType;

import streams.Sink;
import streams.SocketAsyncTimeout;
import streams.Source;
import streams.Timeout;
import streams.BufferedSink;
import streams.BufferedSource;
import streams.StreamLogging;
import streams.RealBufferedSource;
import streams.RealBufferedSink;
import streams.OutputStreamSink;
import streams.InputStreamSource;
import streams.TimeoutSink;
import streams.TimeoutSource;

import jobs.Builders;
import jobs.JobFactory;

import app.module.ServiceResultTask;
import app.module.FlacSeekTable;
import app.module.ParsableByteArray;
import app.module.Intrinsics;
import app.module.AdSizeSpec;
import app.module.ListenableFuture;
import app.module.SerializedData;
import app.module.AdSizeParcel;
import app.module.RequestEncoder;
import app.module.AdDebugLogging;
import app.module.ExtensionRegistry;
import app.module.AdFlags;
import app.module.ByteSource;
import app.module.ServiceResult;
import app.module.MessageParser;
import app.module.ParsedMessage;
import app.module.Multiset;

import collections.WatermarkSettingFragment;
import collections.CollectionHelpers;
import collections.MapHelpers;
import collections.EmptyList;

import descriptors.ClassifierWithTypeParameters;
import descriptors.ResponseDecoder;
import descriptors.Decryptor;
import descriptors.DeclarationDescriptor;

import coroutines.Job;
import coroutines.MainDispatcher;
import coroutines.DeviceInfo;
import coroutines.CoroutineDispatcher;
import coroutines.DispatcherHolder;

import coroutinecontext.CoroutineContext;

import debug.AdDebugLogUpdater;

import ads.AdSize;

import annotations.Annotations;
import javamodel.AnnotationOwner;
import lazyjava.LazyJavaAnnotations;

import text.StringHelpers;
import text.StringNumberConversions;

import typeutils.TypeUtils;

import app.coroutine.CollectionUtils;
import app.signals.SignalCollector;
import app.threadcontext.MainDispatcherHolder;
import app.threadcontext.SystemProps;
import logging.FloatUtils;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Utils {

    // Waits at most 5000 ms for the first item on the task's results queue; when nothing arrives
    // in time or the wait is interrupted, the poll leaves null and the caller gets
    // ServiceResultTask.emptyResult() instead, so the result is never null from this path.
    public static ServiceResult awaitResult(Context context, String s, String s1) {
        ServiceResult admobError = null;
        ServiceResultTask thread = new ServiceResultTask(context, s, s1);
        try {
            admobError = thread.results.poll(5000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
        }
        if (admobError == null) {
            admobError = ServiceResultTask.emptyResult();
        }
        return admobError;
    }

    // Starts the enablement update only when the debug-settings flag is on, the global
    // development_settings_enabled value is nonzero, and AdDebugLogging.enabled is still false;
    // every other case returns without starting anything.
    public static void updateDebugLogging(Context context) {
        Object lock = AdDebugLogging.lock;
        boolean isDevelopmentSettingsEnabled = false;
        if ((Boolean) AdFlags.debugSettingsCheck.get()) {
            try {
                // A failure reading the setting is logged and leaves the value false, so the
                // method then returns early.
                isDevelopmentSettingsEnabled = Settings.Global.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
            } catch (Exception e) {
                FloatUtils.logException("Fail to determine debug setting.", e);
            }
        }

        if (!isDevelopmentSettingsEnabled) {
            return;
        }

        synchronized (AdDebugLogging.lock) {
            if (AdDebugLogging.enabled) {
                return;
            }
        }

        AdDebugLogUpdater updater = new AdDebugLogUpdater(context);
        ListenableFuture task = updater.updateEnablement();
        FloatUtils.logMessage("Updating ad debug logging enablement.");
        f_2.d(task, "AdDebugLogUpdater.updateEnablement");
    }

    // Returns a 33-bit value assembled from the packet at offset, or -9223372036854775807L
    // (Long.MIN_VALUE + 1) as a no-value marker when fewer than 5 bytes remain or any header check
    // fails; only packets whose 13-bit id equals streamIndex qualify.
    public static long readTimestamp(ParsableByteArray data, int offset, int streamIndex) {
        data.setPosition(offset);
        if (data.bytesLeft() < 5) {
            return -9223372036854775807L;
        }

        // The first four bytes form one word: bit 0x800000 must be clear, bits 8 to 20 hold the id
        // compared with streamIndex, and bit 0x20 must be set before any later byte is read.
        int remaining = data.readInt();
        if ((8388608 & remaining) != 0) {
            return -9223372036854775807L;
        }

        if ((remaining >> 8 & 8191) != streamIndex) {
            return -9223372036854775807L;
        }

        // The short-circuit order matters: the length byte must be at least 7, then at least 7
        // bytes must remain, and only then is the flags byte read and required to have bit 0x10,
        // which leaves six bytes for the copy below.
        if ((remaining & 32) == 0 || data.readUnsignedByte() < 7 || data.bytesLeft() < 7 || (data.readUnsignedByte() & 16) != 16) {
            return -9223372036854775807L;
        }

        byte[] bytes = new byte[6];
        // Six bytes are consumed so the position lands after the whole field, though only the
        // first five feed the result.
        System.arraycopy(data.data, data.position, bytes, 0, 6);
        data.position += 6;
        long byte0 = bytes[0] & 255;
        long byte1 = bytes[1] & 255;
        long byte2 = bytes[2] & 255;
        long byte3 = bytes[3] & 255;
        long byte4 = bytes[4] & 255;

        // byte0 to byte3 form 32 bits shifted up by one (byte3 + byte3 is byte3 shifted left by
        // one), and the top bit of byte4 fills bit 0. Example: bytes 00 00 00 01 80 give 2 | 1 =
        // 3, while byte0 = 0xFF alone gives 0xFF << 25.
        return (byte1 << 17) | (byte0 << 25) | (byte2 << 9) | (byte3 + byte3) | (byte4 >> 7);
    }

    // Null input yields null. A digest failure is reported and replaced by an empty array so hex
    // conversion still runs; if the conversion itself throws, that error is reported and null is
    // returned.
    public static String md5Hex(String s) {
        if (s == null) {
            return null;
        }
        byte[] digest;
        String result = null;
        try {
            digest = md5Digest(s);
        } catch (Throwable th) {
            ErrorReporter.report(th, "MD5", "gmb");
            digest = new byte[0];
        }
        String[] strings = InvisibleWMSettingFragment.strings;
        try {
            result = InvisibleWMSettingFragment.toHexString(digest);
        } catch (Throwable th) {
            ErrorReporter.report(th, "ut", "h2s");
            return result;
        }
        return result;
    }

    // Each call builds a new buffering wrapper around the given sink; bufferSource below does the
    // same for sources.
    public static final BufferedSink bufferSink(Sink $this$buffer) {
        Intrinsics.checkNotNullParameter($this$buffer, "$this$buffer");
        return new RealBufferedSink($this$buffer);
    }

    public static final BufferedSource bufferSource(Source $this$buffer) {
        Intrinsics.checkNotNullParameter($this$buffer, "$this$buffer");
        return new RealBufferedSource($this$buffer);
    }

    // Builds a substitution that maps each type constructor of from's declared parameters to the
    // default type of the parameter of to at the same position, paired through zip. Example:
    // from<A, B> and to<X, Y> give {A's constructor → X, B's constructor → Y}.
    public static final TypeConstructorSubstitution createTypeSubstitution(ClassifierWithTypeParameters from, ClassifierWithTypeParameters to) {
        Intrinsics.checkNotNullParameter(from, "from");
        Intrinsics.checkNotNullParameter(to, "to");

        from.getDeclaredTypeParameters().size();
        to.getDeclaredTypeParameters().size();

        Iterable<Decryptor> decryptorsOriginalParameters = from.getDeclaredTypeParameters();
        Intrinsics.checkNotNullExpressionValue(decryptorsOriginalParameters, "from.declaredTypeParameters");

        // This list collects from's type constructors in declaration order, and the second list
        // holds to's default types as projections, so zip pairs them by index.
        Collection arrayList = new ArrayList<>(WatermarkSettingFragment.collectionSizeOrDefault(decryptorsOriginalParameters, 10));
        for (Decryptor originalParameter : decryptorsOriginalParameters) {
            arrayList.add(originalParameter.getTypeConstructor());
        }

        Iterable<Decryptor> decryptorsUBoostedParameters = to.getDeclaredTypeParameters();
        Intrinsics.checkNotNullExpressionValue(decryptorsUBoostedParameters, "to.declaredTypeParameters");
        Collection arrayList2 = new ArrayList<>(WatermarkSettingFragment.collectionSizeOrDefault(decryptorsUBoostedParameters, 10));

        for (Decryptor decryptorsUBoostedParameter : decryptorsUBoostedParameters) {
            SimpleType defaultType = decryptorsUBoostedParameter.getDefaultType();
            Intrinsics.checkNotNullExpressionValue(defaultType, "it.defaultType");
            arrayList2.add(TypeUtils.asTypeProjection(defaultType));
        }

        Map purchaseRowHashMap = MapHelpers.toMap(CollectionHelpers.zip(
            arrayList, arrayList2
        ));

        Intrinsics.checkNotNullParameter(purchaseRowHashMap, "map");
        return new MapTypeConstructorSubstitution(purchaseRowHashMap, false);
    }

    // Returns the scope cached in the lifecycle's mInternalScopeRef, creating one on first use; a
    // caller that loses the compare-and-set race loops and returns the scope the winner stored.
    public static final LifecycleCoroutineScope getLifecycleScope(LifecycleOwner $this$lifecycleScope) {
        Intrinsics.checkNotNullParameter($this$lifecycleScope, "$this$lifecycleScope");
        Lifecycle lifecycle = $this$lifecycleScope.getLifecycle();
        Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");
        LifecycleCoroutineScopeImpl existingScope;

        while (true) {
            existingScope = (LifecycleCoroutineScopeImpl) lifecycle.mInternalScopeRef.get();
            if (existingScope != null) {
                return existingScope;
            }

            DeviceInfo job = JobFactory.create(null, 1);
            CoroutineDispatcher dispatcher = DispatcherHolder.dispatcher;
            MainDispatcher mainDispatcher = MainDispatcherHolder.dispatcher;
            MainDispatcher immediate = mainDispatcher.getImmediate();

            // The new context combines a fresh job with the immediate main dispatcher.
            CoroutineContext newIt = CoroutineContext.Element.DefaultImpls.plus((Job) job, immediate);
            LifecycleCoroutineScopeImpl newScope = new LifecycleCoroutineScopeImpl(lifecycle, newIt);

            // Only the thread whose compareAndSet installs the scope launches its start-up
            // coroutine; a losing thread drops its unused scope and reads the reference again.
            if (lifecycle.mInternalScopeRef.compareAndSet(null, newScope)) {
                Builders.launch(
                    newScope,
                    mainDispatcher.getImmediate(),
                    0,
                    new androidx.lifecycle.n_2(newScope, null),
                    2,
                    null);
                return newScope;
            }
        }
    }

    // True only when the error has a cause and its message contains "getsockname failed"; a null
    // cause or a null message gives false.
    public static final boolean isGetsocknameFailure(AssertionError assertionError) {
        Logger logger = StreamLogging.logger;
        boolean z = false;
        if (assertionError.getCause() != null) {
            String message = assertionError.getMessage();
            if (message != null ? StringHelpers.contains(message, "getsockname failed", false, 2) : false) {
                z = true;
            }
        }
        return z;
    }

    public static final Annotations createAnnotations(SignalCollector $this$createAnnotations, AnnotationOwner annotationsOwner) {
        Intrinsics.checkNotNullParameter($this$createAnnotations, "<this>");
        Intrinsics.checkNotNullParameter(annotationsOwner, "annotationsOwner");
        return new LazyJavaAnnotations($this$createAnnotations, annotationsOwner, false);
    }

    // Each stream sink gets a fresh Timeout of its own.
    public static final Sink sink(OutputStream stream) {
        Logger logger = StreamLogging.logger;
        return new OutputStreamSink(stream, new Timeout());
    }

    // One SocketAsyncTimeout instance is shared by the inner OutputStreamSink and the outer
    // TimeoutSink, so both work against the same timeout object.
    public static final Sink sinkSocket(Socket socket) throws IOException {
        Logger logger = StreamLogging.logger;
        SocketAsyncTimeout socketTimeout = new SocketAsyncTimeout(socket);
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream()");
        OutputStreamSink outputSink = new OutputStreamSink(outputStream, socketTimeout);
        return new TimeoutSink(socketTimeout, outputSink);
    }

    // Bit 0 of maxConcurrentExecutions forces overwrite mode whatever append says: a value of 1
    // truncates the file.
    public static Sink fileSink(File file, boolean append, int maxConcurrentExecutions, Object lock) {
        try {
            Logger logger = StreamLogging.logger;
            if ((maxConcurrentExecutions & 1) != 0) {
                append = false;
            }
            return sink(new FileOutputStream(file, append));
        } catch (Throwable thrown) {
            // Any failure, including a checked FileNotFoundException from opening the file, is
            // rethrown unchanged through sneakyThrow even though this method declares no checked
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    public static final Source source(InputStream stream) {
        Logger logger = StreamLogging.logger;
        return new InputStreamSource(stream, new Timeout());
    }

    // Mirrors sinkSocket: one SocketAsyncTimeout drives both the InputStreamSource and its
    // TimeoutSource wrapper.
    public static final Source sourceSocket(Socket socket) throws IOException {
        Logger logger = StreamLogging.logger;
        SocketAsyncTimeout timeout = new SocketAsyncTimeout(socket);
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream()");
        InputStreamSource inputSource = new InputStreamSource(inputStream, timeout);
        return new TimeoutSource(timeout, inputSource);
    }

    // Copies each type parameter in list into a fresh descriptor owned by newContaining, appends
    // the copies to result in order, and returns a substitution chaining prevT with old-to-new
    // mappings. Returns null if any upper bound fails to substitute, by which point result already
    // holds every copy. Null arguments are reported with codes 5 to 8 through
    // throwIllegalNullArgument.
    public static FileCacheParams substitute(List<Decryptor> list, TypeSubstitution prevT, DeclarationDescriptor newContaining, List<Decryptor> result, boolean[] wereChanges) {
        if (list == null) {
            throwIllegalNullArgument(5);
            return null;
        }
        if (prevT == null) {
            throwIllegalNullArgument(6);
            return null;
        }
        if (newContaining == null) {
            throwIllegalNullArgument(7);
            return null;
        }
        if (result == null) {
            throwIllegalNullArgument(8);
            return null;
        }

        // typeParameters maps each old type constructor to a projection of its copy's default
        // type; typeParameters2 maps each old descriptor to its copy for the second pass.
        HashMap typeParameters = new HashMap();
        HashMap typeParameters2 = new HashMap();
        int i = 0;
        for (Decryptor descriptor : list) {
            // The copy keeps annotations, reification, variance, name and storage manager, but
            // takes its list position i as index and NO_SOURCE as source.
            AbstractTypeParameterDescriptor typeParameterDescriptorImpl = TypeParameterDescriptorImpl.createForFurtherModification(
                newContaining,
                descriptor.getAnnotations(),
                descriptor.isReified(),
                descriptor.getVariance(),
                descriptor.getName(),
                i,
                ResponseDecoder.NO_SOURCE,
                descriptor.getStorageManager()
            );
            typeParameters.put(
                descriptor.getTypeConstructor(),
                new TypeProjectionImpl(typeParameterDescriptorImpl.getDefaultType())
            );
            typeParameters2.put(descriptor, typeParameterDescriptorImpl);
            result.add(typeParameterDescriptorImpl);
            i++;
        }
        // Every copy must be mapped before any bound is substituted, because a bound may refer to
        // another parameter of the same list; in <T, U : T> the new bound of U becomes the copy of
        // T.
        FileCacheParams newSubstitution = FileCacheParams.createChained(prevT, new MapTypeConstructorSubstitution(typeParameters, false));
        for (Decryptor notSubstitutedUpperBounds : list) {
            TypeParameterDescriptorImpl notSubstitutedTypeParameter = (TypeParameterDescriptorImpl) typeParameters2.get(notSubstitutedUpperBounds);
            for (KotlinType upperBound : notSubstitutedUpperBounds.getUpperBounds()) {
                // Bounds are substituted in IN_VARIANCE position, and a null result aborts the
                // whole method.
                KotlinType newUpperBound = newSubstitution.substitute(upperBound, Variance.IN_VARIANCE);
                if (newUpperBound == null) {
                    return null;
                }
                // Changes are detected by reference, so a substitution that returns the same bound
                // object leaves wereChanges alone; the flag is only ever set, never cleared.
                if (newUpperBound != upperBound && wereChanges != null) {
                    wereChanges[0] = true;
                }
                notSubstitutedTypeParameter.addUpperBound(newUpperBound);
            }
            // checkUninitialized runs after all bounds of this copy are added and before the
            // initialized flag is set.
            notSubstitutedTypeParameter.checkUninitialized();
            notSubstitutedTypeParameter.initialized = true;
        }
        return newSubstitution;
    }

    // Returns implicitLongValue when the property is absent or unreadable, without range-checking
    // it; otherwise the value must parse as a base-10 long within minLongValue..maxLongValue
    // inclusive, or an IllegalStateException is thrown. Example: "12" with range 1..10 fails with
    // "System property 'x' should be in range 1..10, but is '12'".
    public static final long parseLongProperty(String str, long implicitLongValue, long minLongValue, long maxLongValue) {
        long j;
        String systemProperty = readSystemProperty(str);
        if (systemProperty == null) {
            j = implicitLongValue;
        } else {
            Long parsed = StringNumberConversions.toLongOrNull(systemProperty, 10);
            if (parsed == null) {
                throw new IllegalStateException(("System property '" + str + "' has unrecognized value '" + systemProperty + '\'').toString());
            }
            j = parsed;
            boolean z = minLongValue <= j && maxLongValue >= j;
            if (!z) {
                StringBuilder builder = new StringBuilder();
                builder.append("System property '");
                builder.append(str);
                builder.append("' should be in range ");
                builder.append(minLongValue);
                StringBuilderUtil.appendParts(builder, "..", maxLongValue, ", but is '");
                builder.append(j);
                builder.append('\'');
                throw new IllegalStateException(builder.toString().toString());
            }
        }
        return j;
    }

    // A SecurityException from the lookup becomes null, which parseLongProperty treats as an
    // absent property.
    public static final String readSystemProperty(String propertyName) {
        int propsValue = SystemProps.value;
        try {
            return System.getProperty(propertyName);
        } catch (SecurityException unused) {
            return null;
        }
    }

    public static int getIntProperty(String name, int defaultValue, int minValue, int maxValue, int mask, Object obj) {
        // Bit 4 of mask replaces minValue with 1 and bit 8 replaces maxValue with
        // Integer.MAX_VALUE; mask 12 gives 1..Integer.MAX_VALUE. Both bounds and the default stay
        // within int range, so the cast back cannot truncate.
        return (int) parseLongProperty(name, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    public static long getLongProperty(String name, long defaultValue, long minValue, long maxValue, int mask, Object obj) {
        // Same mask handling as getIntProperty, with Long.MAX_VALUE as the widened upper bound.
        return parseLongProperty(name, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
    }

    // Parses with no extension registry when skipRegistry is true and with
    // RequestEncoder.DEFAULT_REGISTRY otherwise; a null result and one with zero items both yield
    // null.
    public static ParsedMessage parseKeyset(SerializedData serializedKeyset, boolean skipRegistry) {
        ExtensionRegistry registry;
        if (skipRegistry) {
            registry = null;
        } else {
            int sourceValue = ByteSource.value;
            registry = RequestEncoder.DEFAULT_REGISTRY;
        }

        ParsedMessage parsed = new MessageParser().parse(serializedKeyset, registry);
        if (parsed != null && parsed.items.length != 0) {
            return parsed;
        } else {
            return null;
        }
    }

    // Two passes: the first sums lengths and throws before the total could pass Integer.MAX_VALUE,
    // the second copies the parts in argument order. Example: parts of 3 and 5 bytes give an
    // 8-byte array with the second part starting at offset 3; no arguments give an empty array.
    public static byte[] concat(byte[]... bArr) throws GeneralSecurityException {

        int i = 0;
        for (byte[] part : bArr) {
            int length = part.length;
            // Comparing against MAX_VALUE minus length avoids computing a sum that could overflow.
            if (i > Integer.MAX_VALUE - length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            i += length;
        }
        byte[] combined = new byte[i];
        int offset = 0;
        for (byte[] part : bArr) {
            int length = part.length;
            System.arraycopy(part, 0, combined, offset, length);
            offset += length;
        }
        return combined;
    }

    // Converts each spec in order, fluid specs to AdSize.FLUID and others to a width-by-height
    // AdSize, and wraps the resulting array in an AdSizeParcel for context.
    public static AdSizeParcel buildProviders(Context context, List<AdSizeSpec> proposedAdSizes) {
        ArrayList providers = new ArrayList();
        for (AdSizeSpec adSize : proposedAdSizes) {
            if (adSize.fluid) {
                providers.add(AdSize.FLUID);
            } else {
                providers.add(new AdSize(adSize.width, adSize.height));
            }
        }
        return new AdSizeParcel(context, ((AdSize[]) providers.toArray(new AdSize[providers.size()])));
    }

    // Reads a block of one skipped byte and a 24-bit length, followed by 18-byte points made of
    // two longs and two skipped bytes. Example: length 40 gives 2 points, and the final skip
    // consumes the 4 leftover bytes.
    public static FlacSeekTable readSeekTable(ParsableByteArray frame) {
        frame.skipBytes(1);
        int seekTableLength = frame.readUnsignedInt24();
        long dataEndPosition = frame.getPosition() + (long) seekTableLength;
        int pointCount = seekTableLength / 18;
        long[] pointTimesUs = new long[pointCount];
        long[] pointOffsets = new long[pointCount];
        for (int i = 0; i < pointCount; i++) {
            long pointTimeUs = frame.readLong();
            // A first long of -1 ends the table, and both arrays are trimmed to the points read so
            // far.
            if (pointTimeUs == -1) {
                pointTimesUs = Arrays.copyOf(pointTimesUs, i);
                pointOffsets = Arrays.copyOf(pointOffsets, i);
                break;
            }
            pointTimesUs[i] = pointTimeUs;
            pointOffsets[i] = frame.readLong();
            frame.skipBytes(2);
        }
        // Jumps to dataEndPosition, computed before the loop, so the reader ends past the block
        // however many points were read.
        frame.skipBytes((int) (dataEndPosition - frame.getPosition()));
        return new FlacSeekTable(pointTimesUs, pointOffsets);
    }

    // Tries to remove every element the iterator yields; the result is true if at least one
    // removal changed the set, and repeated elements after the first have no effect.
    public static boolean removeAllFromIterator(Set<?> set, Iterator<?> it) {
        boolean modified = false;
        while (it.hasNext()) {
            modified |= set.remove(it.next());
        }
        return modified;
    }

    // Returns a new array of length bytes, each x[xOffset + i] XOR y[yOffset + i]; the bounds test
    // subtracts length from each array length instead of adding it to the offset. Example: x
    // {1,2,3} from offset 1 and y {4,4} from offset 0 with length 2 give {6,7}.
    public static final byte[] xorBytesRange(byte[] x, int xOffset, byte[] y, int yOffset, int length) {
        if ((x.length - length < xOffset) || (y.length - length < yOffset)) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] result = new byte[length];
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (x[i + xOffset] ^ y[i + yOffset]);
        }
        return result;
    }

    // Fluid parcels map to width -3, height 0 and the fluid flag, dropping the parcel's own width
    // and height.
    public static AdSizeSpec toAdSize(AdSizeParcel parcel) {
        if (parcel.isFluid) {
            return new AdSizeSpec(-3, 0, true);
        }
        return new AdSizeSpec(parcel.width, parcel.height, false);
    }

    // Reads x and y and writes dst at their current positions, advancing all three by length; all
    // checks run before any byte moves, so a rejected call changes no position.
    public static final void xorBuffers(ByteBuffer dst, ByteBuffer x, ByteBuffer y, int length) {
        if (length < 0 || x.remaining() < length || y.remaining() < length || dst.remaining() < length) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i = 0; i < length; i++) {
            dst.put((byte) (x.get() ^ y.get()));
        }
    }

    // Multisets are reduced to their element sets so each distinct element is checked once. When
    // the argument is a Set larger than set, it walks set and queries the argument instead, so the
    // work follows the smaller side; a 3-element set against a 100-element set costs 3 contains
    // calls.
    public static boolean removeAllFrom(Set<?> set, Collection<?> collection) {
        Objects.requireNonNull(collection);
        if (collection instanceof Multiset) {
            collection = ((Multiset) collection).elementSet();
        }
        if (collection instanceof Set && collection.size() > set.size()) {
            boolean modified = false;
            Iterator<?> it = set.iterator();
            while (it.hasNext()) {
                if (collection.contains(it.next())) {
                    it.remove();
                    modified = true;
                }
            }
            return modified;
        }
        return removeAllFromIterator(set, collection.iterator());
    }

    // Rejects arrays of unequal length, then XORs the full range; {1,2} and {3,3} give {2,1}.
    public static final byte[] xorEqualLength(byte[] x, byte[] y) {
        int length = x.length;
        if (length != y.length) {
            throw new IllegalArgumentException("The lengths of x and y should match.");
        }
        return xorBytesRange(x, 0, y, 0, length);
    }

    // Reads the last 22 + min(centralDirectorySize, file length − 22) bytes and scans backwards
    // for a record of at least 22 bytes that starts with 101010256 and whose field at offset 20
    // equals the count of bytes after the 22-byte record. Returns a little-endian slice from that
    // record to the end of the file plus the record's absolute file offset, or null for files
    // under 22 bytes or when no record matches.
    public static Pair<ByteBuffer, Long> findZipEndOfCentralDirectory(RandomAccessFile file, int centralDirectorySize) throws IOException {
        long originalFileSize = file.length();
        if (originalFileSize < 22) {
            return null;
        }

        // Example: a 1000-byte file with centralDirectorySize 100 reads 122 bytes starting at file
        // offset 878.
        int arraySize = (int) Math.min(centralDirectorySize, originalFileSize - 22);
        ByteBuffer buffer = ByteBuffer.allocate(22 + arraySize);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        long bufByteOffsetOfBufInFile = originalFileSize - buffer.capacity();
        file.seek(bufByteOffsetOfBufInFile);
        file.readFully(buffer.array(), buffer.arrayOffset(), buffer.capacity());
        checkLittleEndian(buffer);
        int eocdOffset = -1;
        int capacity = buffer.capacity();
        if (capacity >= 22) {
            int eocdLimit = capacity - 22;
            int maxCommentLength = Math.min(eocdLimit, 65535);
            // Trying comment length n checks position eocdLimit − n, so the first candidate is a
            // record ending exactly at the end of the file, and the first match wins. In the
            // 122-byte example, n = 0 tests buffer position 100, file offset 978.
            for (int expectedCommentLength = 0; expectedCommentLength <= maxCommentLength; expectedCommentLength++) {
                int eocdPossiblePosition = eocdLimit - expectedCommentLength;
                // The comment length field is an unsigned 16-bit value.
                if (buffer.getInt(eocdPossiblePosition) == 101010256 && (char) buffer.getShort(eocdPossiblePosition + 20) == expectedCommentLength) {
                    eocdOffset = eocdPossiblePosition;
                    break;
                }
            }
        }
        if (eocdOffset == -1) {
            return null;
        }

        ((Buffer) buffer).position(eocdOffset);
        // The slice starts at the found record, so index 0 of contentBuffer is the signature; a
        // slice does not inherit the byte order, so little-endian is set again.
        ByteBuffer contentBuffer = buffer.slice();
        contentBuffer.order(ByteOrder.LITTLE_ENDIAN);
        long bufByteOffsetOfEcd = bufByteOffsetOfBufInFile + eocdOffset;
        return Pair.create(contentBuffer, bufByteOffsetOfEcd);
    }

    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
        }
    }

    // Never returns normally. Code 4 throws an IllegalStateException saying the method must not
    // return null; every other code throws an IllegalArgumentException naming a parameter: 1 or 6
    // originalSubstitution, 2 or 7 newContainingDeclaration, 3 or 8 result, and any other code,
    // such as 5, typeParameters.
    public static void throwIllegalNullArgument(int n) {
        String str = n != 4 ? "Argument for @NotNull parameter '%s' of %s.%s must not be null" : "@NotNull method %s.%s must not return null";
        Object[] objArr = new Object[n != 4 ? 3 : 2];
        switch (n) {
            case 1:
            case 6:
                objArr[0] = "originalSubstitution";
                break;
            case 2:
            case 7:
                objArr[0] = "newContainingDeclaration";
                break;
            case 3:
            case 8:
                objArr[0] = "result";
                break;
            case 4:
                objArr[0] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor";
                break;
            default:
                objArr[0] = "typeParameters";
                break;
        }
        if (n != 4) {
            objArr[1] = "kotlin/reflect/jvm/internal/impl/types/DescriptorSubstitutor";
        } else {
            objArr[1] = "substituteTypeParameters";
        }
        if (n != 4) {
            objArr[2] = "substituteTypeParameters";
        }

        String formattedString = String.format(str, objArr);
        RuntimeException illegalStateException = n != 4
            ? new IllegalArgumentException(formattedString)
            : new IllegalStateException(formattedString);

        throw illegalStateException;
    }

    public static final <T> void addIfNotNull(Collection<T> collection, T t) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        // Null elements are skipped without touching the collection.
        if (t != null) {
            collection.add(t);
        }
    }

    // Grows the expected size by a third plus one so that many entries stay under HashMap's
    // default 0.75 load factor, and sizes under 3 get 3. Example: 12 gives 12 / 3 + 12 + 1 = 17,
    // and 12 / 17 is about 0.71.
    public static final int hashMapCapacity(int expectedSize) {
        return expectedSize >= 3 ? expectedSize / 3 + expectedSize + 1 : 3;
    }

    // Empty lists become the shared EmptyList.INSTANCE and one-element lists a new single-element
    // list; larger lists are trimmed in place and returned as the same object, so the caller's
    // list is not copied in that case.
    public static final <T> List<T> compactList(ArrayList<T> $this$compactList) {
        List list2;
        Intrinsics.checkNotNullParameter($this$compactList, "<this>");
        int contentSize = $this$compactList.size();
        if (contentSize != 0) {
            if (contentSize != 1) {
                $this$compactList.trimToSize();
                list2 = $this$compactList;
            } else {
                list2 = CollectionUtils.listOf(CollectionHelpers.first($this$compactList));
            }
        } else {
            list2 = EmptyList.INSTANCE;
        }
        return list2;
    }

    // Null input yields null. The algorithm name comes from InvisibleWMSettingFragment.decode, and
    // InvisibleWMSettingFragment.toBytes turns the input into bytes before hashing.
    public static byte[] md5Digest(String input) throws NoSuchAlgorithmException {
        if (input == null) {
            return null;
        }
        MessageDigest messageDigest = MessageDigest.getInstance(InvisibleWMSettingFragment.decode("ETUQ1"));
        byte[] bytes = InvisibleWMSettingFragment.toBytes(input);
        messageDigest.update(bytes);
        return messageDigest.digest();
    }

    public static final <K, V> HashMap<K, V> newHashMapWithCapacity(int expectedSize) {
        return new HashMap<K, V>(hashMapCapacity(expectedSize));
    }

    // Checks three arguments with codes 1 to 3, leaves parameters to the check in substitute,
    // passes no change flag, and turns a null substitution into an AssertionError.
    public static FileCacheParams substituteOrThrow(List<Decryptor> parameters, TypeSubstitution prevT, DeclarationDescriptor newContaining, List<Decryptor> result) {
        if (prevT == null) {
            throwIllegalNullArgument(1);
            return null;
        }
        if (newContaining == null) {
            throwIllegalNullArgument(2);
            return null;
        }
        if (result == null) {
            throwIllegalNullArgument(3);
            return null;
        }
        FileCacheParams substitutor = substitute(parameters, prevT, newContaining, result, null);
        if (substitutor != null) {
            return substitutor;
        }
        throw new AssertionError("Substitution failed");
    }

    // Sums element hash codes with int wraparound, counting null as 0, so equal sets give equal
    // values whatever their iteration order.
    public static int setHashCode(Set<?> set) {
        int h = 0;
        for (Object obj : set) {
            h += obj != null ? obj.hashCode() : 0;
        }
        return h;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable leaves as-is without a
        // ClassCastException; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
