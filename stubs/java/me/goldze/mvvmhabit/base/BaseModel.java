// Small stand-in for the MVVMHabit library's BaseModel, written for this project from its callers
// (only what they use; own code, not the library's source).
package me.goldze.mvvmhabit.base;

/**
 * The model layer handed to a view model. The app creates it with no arguments and calls nothing
 * on it.
 */
public class BaseModel {
}
