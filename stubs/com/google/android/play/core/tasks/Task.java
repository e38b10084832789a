/*
 * Stand-in for the Play Core library's tasks, which are not served here: the outcome of a finished
 * request, either a result or the exception it failed with. Listeners are called later on the main
 * thread.
 */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public abstract class Task<ResultT> {

    private final ResultT result;
    private final Exception exception;

    /** A task that succeeded with the result, or, when the exception is not null, failed with it. */
    protected Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The result of a task that succeeded; a failed task throws. */
    public ResultT getResult() {
        if (exception != null) {
            throw new IllegalStateException("The task failed", exception);
        }
        return result;
    }

    public Task<ResultT> addOnCompleteListener(final OnCompleteListener<ResultT> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
