// Small stand-in for the MVVMHabit library's BaseApplication, written for this project from its
// callers (only what they use; own code, not the library's source).
package me.goldze.mvvmhabit.base;

import android.app.Application;

/**
 * The application base class. The app only extends it and calls onCreate, which Application
 * already provides.
 */
public class BaseApplication extends Application {
}
