/*
 * Builds one process-wide set of shared service objects and exposes them as public final fields,
 * all created eagerly in the constructor. INSTANCE is built when the class is first initialized,
 * so every field it holds is ready from the first access onward. The only choice made at
 * construction is which helper fills deviceInfo, picked from the running platform's API level.
 * Because the constructor is public, further instances can be made, each with its own fresh
 * objects except stateMachine; only INSTANCE is the shared one.
 */
package app.signals;

import adsutils.CookieBridge;
import adsutils.LollipopWebViewApi;
import adsutils.NougatWebViewApi;
import adsutils.OreoWebViewApi;
import adsutils.VolumeController;
import adsutils.WebViewApiHelper;

import android.os.Build;

import app.module.Metrics;
import app.module.Reporter;
import app.module.ResponseHandler;
import app.module.Scheduler;
import app.module.ThreadPool;
import app.module.Wrapper;

import cache.BitmapCache;

import com.google.android.gms.internal.ads.h2_2;
import com.google.android.gms.internal.ads.i0_2;
import com.google.android.gms.internal.ads.l0_2;
import com.google.android.gms.internal.ads.p1_2;
import com.google.android.gms.internal.ads.s1_2;
import com.google.android.gms.internal.ads.u_2;
import com.google.android.gms.internal.ads.w0_2;
import com.google.android.gms.internal.ads.x1_2;

import core.AppState;
import core.ClientSignals;
import core.Permissions;
import core.SignalsStore;

import state.DefaultStateMachine;
import state.StateMachine;

public final class ServiceLocator {
    /**
     * The shared instance; callers reading fields through it all see the same objects.
     */
    public static final ServiceLocator INSTANCE = new ServiceLocator();
    public final ClientSignals signalsCollector;
    public final SignalsStore signalsStore;
    public final com.google.android.gms.ads.internal.util.g_2 clientInfo;
    public final h2_2 adsHolder;
    public final WebViewApiHelper deviceInfo;
    public final com.google.android.gms.internal.ads.n_2 adsSettings;
    public final s1_2 timing;
    public final VolumeController clock;
    public final u_2 networkState;
    public final StateMachine stateMachine;
    public final com.google.android.gms.ads.internal.b_2 adsConfig;
    public final i0_2 requestQueue;
    public final com.google.android.gms.ads.internal.util.b_2 utilities;
    public final Wrapper executors;
    /**
     * storage and eventLog share the x1_2 type but are separate objects, built with different int
     * arguments (0 here, 2 for eventLog).
     */
    public final x1_2 storage;
    public final w0_2 responseCache;
    public final CookieBridge cookieBridge;
    public final Permissions permissions;
    public final AppState appState;
    public final x1_2 eventLog;
    public final BitmapCache bitmapCache;
    public final Scheduler scheduler;
    public final ThreadPool threadPool;
    public final p1_2 httpClient;
    public final com.google.android.gms.ads.internal.util.e_2 jsonParser;
    public final Reporter reporter;
    public final Metrics metrics;

    public ServiceLocator() {
        this.signalsCollector = new ClientSignals();
        this.signalsStore = new SignalsStore();
        this.clientInfo = new com.google.android.gms.ads.internal.util.g_2();
        this.adsHolder = new h2_2(0);
        // The helper class is chosen from the highest matching threshold down: SDK_INT 29 or 28
        // gives a_2, 27 or 26 gives OreoWebViewApi, 25 or 24 gives NougatWebViewApi, and anything
        // below 24 gives LollipopWebViewApi.
        int n = Build.VERSION.SDK_INT;
        this.deviceInfo = n >= 28 ? new com.google.android.gms.ads.internal.util.a_2() : (n >= 26 ? new OreoWebViewApi() : (n >= 24 ? new NougatWebViewApi() : new LollipopWebViewApi()));
        this.adsSettings = new com.google.android.gms.internal.ads.n_2();
        this.timing = new s1_2();
        this.clock = new VolumeController();
        this.networkState = new u_2();
        // Unlike the other fields, this reuses the existing DefaultStateMachine singleton instead
        // of creating an object, so every ServiceLocator shares it.
        this.stateMachine = DefaultStateMachine.INSTANCE;
        this.adsConfig = new com.google.android.gms.ads.internal.b_2();
        this.requestQueue = new i0_2(0);
        this.utilities = new com.google.android.gms.ads.internal.util.b_2();
        this.executors = new Wrapper(10);
        this.storage = new x1_2(0);
        this.responseCache = new w0_2();
        this.cookieBridge = new CookieBridge();
        this.permissions = new Permissions();
        this.appState = new AppState(0);
        this.eventLog = new x1_2(2);
        this.bitmapCache = new BitmapCache(2);
        // The field is typed as Scheduler but holds an l0_2 built from a ResponseHandler and an
        // e1_2.
        this.scheduler = new l0_2(new ResponseHandler(2), new com.google.android.gms.internal.ads.e1_2());
        this.threadPool = new ThreadPool();
        this.httpClient = new p1_2();
        this.jsonParser = new com.google.android.gms.ads.internal.util.e_2();
        this.reporter = new Reporter();
        this.metrics = new Metrics();
    }
}
