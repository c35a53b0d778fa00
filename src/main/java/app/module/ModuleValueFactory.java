/*
 * Supplies a value on demand by asking the wrapped provider on each call, and refuses a null
 * result instead of handing it on.
 */
package app.module;

import java.util.Objects;

public final class ModuleValueFactory implements ValueFactory {
    public final ValueProvider<com.google.android.gms.internal.ads.k2_2> provider;

    public ModuleValueFactory(ProviderModule module, ValueProvider<com.google.android.gms.internal.ads.k2_2> provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        com.google.android.gms.internal.ads.k2_2 result = provider.get();
        // A null from the provider raises NullPointerException carrying this message.
        Objects.requireNonNull(result,
                "Cannot return null from a non-@Nullable @Provides method");
        return result;
    }
}
