// Small stand-in for the MVVMHabit library's RxSubscriptions, written for this project from its
// callers (only what they use; own code, not the library's source).
package me.goldze.mvvmhabit.bus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide register of the app's running subscriptions.
 */
public final class RxSubscriptions {

    private static final List<Disposable> SUBSCRIPTIONS = new ArrayList<>();

    private RxSubscriptions() {
    }

    /**
     * Keeps the subscription while it runs. Finished ones are dropped on each add, so the register
     * does not grow with every request made.
     */
    public static synchronized void add(Disposable disposable) {
        Iterator<Disposable> iterator = SUBSCRIPTIONS.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isDisposed()) {
                iterator.remove();
            }
        }
        if (disposable != null && !disposable.isDisposed()) {
            SUBSCRIPTIONS.add(disposable);
        }
    }
}
