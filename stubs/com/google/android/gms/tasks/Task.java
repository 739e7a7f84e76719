// Stand-in for Google Play services' tasks.Task: the result of an asynchronous operation.
package com.google.android.gms.tasks;

/**
 * Only isSuccessful; Play services' Task also offers getResult, isComplete and listener
 * registration.
 */
public abstract class Task<TResult> {
    /** True when the operation completed and did not fail. */
    public abstract boolean isSuccessful();
}
