// Stand-in for com.google.android.gms.tasks.OnSuccessListener (Play services tasks): told the
// result of a Task.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
