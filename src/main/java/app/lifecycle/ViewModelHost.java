/*
 * An abstract host for a component that is both a lifecycle owner and a view model store owner;
 * the factory builds a ViewModelHostImpl from the owner and its view model store.
 */
package app.lifecycle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public abstract class ViewModelHost {

    public static <T extends LifecycleOwner & ViewModelStoreOwner> ViewModelHost forViewModel(T owner) {
        return new ViewModelHostImpl(
                owner,
                owner.getViewModelStore()
        );
    }

    @Deprecated
    public abstract void dump(String file, FileDescriptor fd,
                         PrintWriter writer, String[] args);
}
