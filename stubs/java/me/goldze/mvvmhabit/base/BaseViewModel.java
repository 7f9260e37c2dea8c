// Small stand-in for the MVVMHabit library's BaseViewModel, written for this project from its
// callers (only what they use; own code, not the library's source).
package me.goldze.mvvmhabit.base;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

/**
 * A view model tied to the application that keeps the model it was given.
 */
public class BaseViewModel<M extends BaseModel> extends AndroidViewModel {

    protected M model;

    public BaseViewModel(@NonNull Application application, M model) {
        super(application);
        this.model = model;
    }
}
