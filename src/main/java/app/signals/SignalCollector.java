/*
 * One class plays several unrelated roles, fixed by the constructor that records kind, and reuses
 * five untyped Object fields to hold each role's state. In kind 3, a view becoming visible submits
 * an ad request, stores the returned future in a response holder, then passes its result to a
 * callback. In kind 6, collectBaseParams and collectRequestParams assemble maps of version,
 * signal, device and network values that getSignalsMap extends with a timestamp. Kind 4 lazily
 * loads a file into memory, and kind 8 exposes component accessors. Methods cast the fields
 * without checking kind, so calling one on an instance of another kind fails with a
 * ClassCastException or null access.
 */
package app.signals;

import android.content.Context;
import android.media.MediaFormat;
import android.net.NetworkCapabilities;
import android.view.Surface;
import android.view.View;

import com.google.android.gms.internal.ads.a4_2;
import com.google.android.gms.internal.ads.w1_2;

import values.LazyValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.interfaces.ECPrivateKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import app.module.Cache;
import app.module.AdRequestParams;
import app.module.Defaults;
import app.module.VideoCodec;
import app.module.NetworkStateTracker;
import app.module.Wrapper;
import app.module.ResultMapper;
import app.module.AdSlot;
import app.module.Intrinsics;
import app.module.DataSource;
import app.module.SourceInfo;
import app.module.Future;
import app.module.CodecCallback;
import app.module.AdRequestInfo;
import app.module.AdResponse;
import app.module.SignalProvider;
import app.module.TaskRunner;
import app.module.FileStore;
import app.module.ViewVisibilityListener;
import app.module.Signals;
import app.module.Bytes;
import app.module.TaskHolder;
import app.module.AdRequest;
import app.module.ConfigHolder;
import app.module.KeyHolder;
import app.module.VersionProvider;
import app.module.Completion;

import app.tasks.Task;

import components.ComponentSet;

import delegates.LazyDelegate;

import resolver.AppComponents;
import resolver.TypeParameterResolver;

import time.Clock;

import types.TypeCache;

public final class SignalCollector
implements LifecycleObserver,
ViewVisibilityListener {
    // Selects the role of this instance; the generic fields below hold that role's state.
    public final int kind;
    /**
     * Holds the application context (kind 0), callback (3), timestamp Long (2), file store (4),
     * private key (5), version provider (6), codec (7) or components (8).
     */
    public Object context;
    public Object config;
    /**
     * Holds a TreeMap (kind 0), a task holder (3), this object (2), a Cache (5), a network tracker
     * (6), null (7) or a TypeCache (8); for kind 4 it starts null and later caches the file bytes.
     */
    public Object cache;
    public Object provider;
    public Object source;

    @Override
    public void onViewVisible(View view) {
        // Only kind 3 does its own work; every other kind forwards to provider as a
        // SignalProvider, which only kind 6 stores there.
        switch (this.kind) {
            case 3: {
                w1_2 callback = (w1_2)this.context;
                Completion completion = (Completion)((TaskHolder)this.cache).completion;
                AdRequestInfo requestInfo = (AdRequestInfo)this.config;
                AdSlot slot = (AdSlot)this.provider;
                a4_2 holder = (a4_2)this.source;
                ResultMapper mapper = new ResultMapper(Defaults.DEFAULT, 1);
                // The request pairs the stored request info and slot with a null third argument
                // and runs on the task runner held by the holder's completion.
                Future future = ((TaskRunner)completion.taskRunner).submit(new AdRequestParams(requestInfo, slot, null), mapper);
                Wrapper wrapper = new Wrapper(future);
                // The wrapper is stored under the holder's own monitor, and before the callback
                // gets the result, so code synchronizing on the holder sees it by the time the
                // callback runs.
                synchronized (holder) {
                    holder.j = wrapper;
                }
                callback.a(future.get());
                return;
            }
            default: {
                ((SignalProvider)this.provider).onViewVisible(view);
                return;
            }
        }
    }

    /**
     * The second file goes to source, which readCachedBytes reads; the third goes to provider;
     * nothing is read here.
     */
    public SignalCollector(FileStore fileStore, File file, File file2, File file3) {
        this.kind = 4;
        this.context = fileStore;
        this.config = file;
        this.provider = file3;
        this.source = file2;
    }

    public SignalCollector(TaskHolder taskHolder, w1_2 resultCallback, AdRequestInfo adRequestInfo, AdSlot adSlot, a4_2 responseHolder) {
        this.kind = 3;
        this.cache = taskHolder;
        this.context = resultCallback;
        this.config = adRequestInfo;
        this.provider = adSlot;
        this.source = responseHolder;
    }

    /**
     * cache points back at this object.
     */
    public SignalCollector(AdRequest adRequest, AdResponse adResponse, Long l, String string) {
        this.kind = 2;
        this.cache = this;
        this.provider = adRequest;
        this.source = adResponse;
        this.context = l;
        this.config = string;
    }

    /**
     * The key is kept both raw in context and wrapped in a KeyHolder in provider.
     */
    public SignalCollector(ECPrivateKey eCPrivateKey, byte[] bytes, String string, int n, Cache cache) {
        this.kind = 5;
        this.context = eCPrivateKey;
        this.provider = new KeyHolder(eCPrivateKey);
        this.source = bytes;
        this.config = string;
        this.cache = cache;
    }

    public SignalCollector(VersionProvider versionProvider, ConfigHolder configHolder, SignalProvider signalProvider, SourceInfo sourceInfo, NetworkStateTracker networkStateTracker) {
        this.kind = 6;
        this.context = versionProvider;
        this.config = configHolder;
        this.provider = signalProvider;
        this.source = sourceInfo;
        this.cache = networkStateTracker;
    }

    public SignalCollector(VideoCodec videoCodec, MediaFormat mediaFormat, CodecCallback codecCallback, Surface surface) {
        this.kind = 7;
        this.context = videoCodec;
        this.config = mediaFormat;
        this.provider = codecCallback;
        this.source = surface;
        this.cache = null;
    }

    /**
     * Only the application context is kept, so the object does not retain the context passed in;
     * the signal map starts empty and sorted by key.
     */
    public SignalCollector(Context context, String string) {
        this.kind = 0;
        this.context = context.getApplicationContext();
        this.config = string;
        this.cache = new TreeMap<>();
    }

    /**
     * The delegate fills both provider and source, and the TypeCache is handed this partly built
     * object.
     */
    public SignalCollector(AppComponents appComponents, TypeParameterResolver typeParameterResolver, LazyDelegate delegate) {
        this.kind = 8;
        Intrinsics.checkNotNull(appComponents, "components");
        Intrinsics.checkNotNull(typeParameterResolver, "typeParameterResolver");
        Intrinsics.checkNotNull(delegate, "delegateForDefaultTypeQualifiers");
        this.context = appComponents;
        this.config = typeParameterResolver;
        this.provider = delegate;
        this.source = delegate;
        this.cache = new TypeCache(this, typeParameterResolver);
    }

    /**
     * Valid only for kind 8, whose context holds the components.
     */
    public ComponentSet getComponents() {
        return ((AppComponents)this.context).components;
    }

    public Clock getClock() {
        return ((AppComponents)this.context).clock;
    }

    public LazyValue getLazyValue() {
        return (LazyValue)((LazyDelegate)this.source).getValue();
    }

    /**
     * Kind 0 returns its live TreeMap, not a copy, so callers' changes persist; other kinds build
     * a fresh map each call and add the provider's timestamp under "lts".
     */
    public Map getSignalsMap() {
        switch (this.kind) {
            case 0: {
                return (Map)this.cache;
            }
            default: {
                Map<String, Object> map = this.collectBaseParams();
                Long timestamp = ((SignalProvider)this.provider).getTimestamp();
                map.put("lts", timestamp);
                return map;
            }
        }
    }

    // Loads the file contents once, then hands out copies; read failures yield null.
    public byte[] readCachedBytes() {
        byte[] cachedBytes = (byte[])this.cache;
        if (cachedBytes == null) {
            byte[] bytes;
            FileInputStream stream = null;
            try {
                stream = new FileInputStream((File)this.source);
                bytes = Bytes.readFrom(stream).toByteArray();
            } catch (IOException e) {
                // A failed read leaves cache null, so the next call tries the file again rather
                // than remembering the failure.
                bytes = null;
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }
            this.cache = bytes;
        }
        byte[] result = (byte[])this.cache;
        if (result == null) {
            return null;
        }
        // Returning a copy keeps callers from altering the cached array seen by later calls.
        return Arrays.copyOf(result, result.length);
    }

    /**
     * Requires kind 6, whose config holds the ConfigHolder, context the VersionProvider and source
     * the SourceInfo.
     */
    public Map<String, Object> collectBaseParams() {
        HashMap<String, Object> hashMap = new HashMap<>();
        ConfigHolder configHolder = (ConfigHolder)this.config;
        Task task = (Task)configHolder.secondaryTask;
        // The fallback is fetched on every call, even when the task is complete and its result is
        // used instead.
        Signals fallback = ((DataSource)configHolder.secondarySource).get();
        Signals signals = task.isComplete() ? (Signals)task.getResult() : fallback;
        hashMap.put("v", ((VersionProvider)this.context).getVersion());
        hashMap.put("gms", ((VersionProvider)this.context).getGmsVersion());
        hashMap.put("int", signals.getInternalState());
        hashMap.put("up", ((SourceInfo)this.source).name);
        // "t" holds a new Throwable, capturing the call stack at the moment the map is built.
        hashMap.put("t", new Throwable());
        return hashMap;
    }

    public Map<String, Object> collectRequestParams() {
        Map<String, Object> map = this.collectBaseParams();
        ConfigHolder configHolder = (ConfigHolder)this.config;
        Task task = (Task)configHolder.primaryTask;
        // The primary source is read first and replaced by the primary task's result once that
        // task is complete, so the same value works before and after the task finishes.
        Signals signals = ((DataSource)configHolder.primarySource).get();
        if (task.isComplete()) {
            signals = (Signals)task.getResult();
        }
        map.put("gai", ((VersionProvider)this.context).getAdvertisingId());
        map.put("did", signals.getDeviceIdentifier());
        // The reported state is shifted down by one, e.g. a device state of 3 is stored as 2.
        map.put("dst", signals.getDeviceState() - 1);
        map.put("doo", signals.getDeviceOrientation());
        NetworkStateTracker networkStateTracker = (NetworkStateTracker)this.cache;
        // Without a tracker (cache null) the map gets no "nt" key at all.
        if (networkStateTracker != null) {
            long networkType;
            // Locks on the class, so every tracker instance shares one lock while its capabilities
            // are read.
            synchronized (NetworkStateTracker.class) {
                NetworkCapabilities capabilities = networkStateTracker.capabilities;
                networkType = -1L;
                // Checks run in priority order: a VPN running over Wi-Fi reports 2, and
                // capabilities with none of the three transports, or no capabilities at all, leave
                // -1.
                if (capabilities != null) {
                    // Transport 4 is VPN, 1 is Wi-Fi, 0 is cellular.
                    if (capabilities.hasTransport(4)) {
                        networkType = 2L;
                    } else if (networkStateTracker.capabilities.hasTransport(1)) {
                        networkType = 1L;
                    } else if (networkStateTracker.capabilities.hasTransport(0)) {
                        networkType = 0L;
                    }
                }
            }
            map.put("nt", networkType);
        }
        return map;
    }

    /**
     * Both lifecycle callbacks do nothing for every kind.
     */
    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }
}
