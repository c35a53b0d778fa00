/*
 * Base activity that lazily builds one component manager per instance and exposes its generated
 * component, keeps view model creation extras in a holder fetched through a ViewModelProvider, and
 * supplies a Hilt view model factory. onCreate calls super first, then acts only if the
 * application is itself a GeneratedComponentOwner: it fetches the holder and fills its creation
 * extras when they are empty. onDestroy clears those extras. The default factory wraps the
 * superclass factory and lists only the MainVM class name as a Hilt key.
 */
package cn.calmebex.photomarker.ui;

import Q.ViewModelDependencies;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import a.EntryPointAccessors;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import f.ViewModelEntryPointDeps;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

import n.ActivityContextListener;

import r0.ViewModelEntryPoint;

import s0.ActivityComponentManager;
import s0.ActivityRefs;
import s0.ActivityViewModelFactory;
import s0.ExtrasHolder;
import s0.ViewModelHolder;

import u0.GeneratedComponentOwner;

import v0.HiltViewModelMapBuilder;

public abstract class Hilt_MainActivity extends AppCompatActivity implements GeneratedComponentOwner {
    public volatile ActivityComponentManager componentManager;
    public final Object componentLock = new Object();
    public ExtrasHolder extrasHolder;
    public boolean injected = false;

    public Hilt_MainActivity() {
        // Registered in the constructor so the listener is in place before the activity's context
        // becomes available, which happens before onCreate runs.
        addOnContextAvailableListener(new ActivityContextListener(this));
    }

    @Override
    public final Object generatedComponent() {
        return obtainComponentManager().generatedComponent();
    }

    public final ActivityComponentManager obtainComponentManager() {
        // Double-checked locking: the volatile field lets callers skip the lock once the manager
        // exists, and the second null test under componentLock stops two threads that both saw
        // null from each building a manager.
        if (componentManager == null) { synchronized (componentLock) { if (componentManager == null) { componentManager = new ActivityComponentManager(this); } } }
        return componentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getApplication() instanceof GeneratedComponentOwner) {
            ActivityRefs refs = obtainComponentManager().activityRefs;
            // Because the holder comes from a ViewModelProvider on refs.activity, it lives in that
            // owner's ViewModelStore and is reused while that store survives.
            extrasHolder = new ViewModelProvider(refs.activity, new ActivityViewModelFactory(refs.owner)).get(ViewModelHolder.class).extrasHolder;
            // Extras are set only when absent, so extras already stored in a reused holder are
            // kept.
            if (extrasHolder.creationExtras == null) {
                extrasHolder.creationExtras = this.getDefaultViewModelCreationExtras();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The holder stays null when onCreate skipped it, because the application was not a
        // GeneratedComponentOwner.
        if (extrasHolder != null) {
            extrasHolder.creationExtras = null;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
        ViewModelEntryPointDeps deps = (ViewModelEntryPointDeps) EntryPointAccessors.getEntryPoint(ViewModelEntryPoint.class, this);
        // Keyed by the view model's fully qualified class name; HiltViewModelFactory builds the
        // classes in its key set itself and hands the rest to defaultFactory.
        Map<String, Boolean> viewModelKeys = Collections.singletonMap("cn.calmebex.photomarker.viewmodel.MainVM", Boolean.TRUE);
        HiltViewModelMapBuilder keyMap = new HiltViewModelMapBuilder(viewModelKeys);
        ViewModelDependencies dependencies = new ViewModelDependencies(deps.singletonComponent, deps.activityRetainedComponent);
        // requireNonNull makes a missing superclass factory fail here with NullPointerException
        // rather than later during view model creation.
        return new HiltViewModelFactory(keyMap, Objects.requireNonNull(defaultFactory), dependencies);
    }
}
