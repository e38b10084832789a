/*
 * Stand-in for the Play Core library's tasks, which are not served here: told when a task is done.
 */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<ResultT> {

    void onComplete(Task<ResultT> task);
}
