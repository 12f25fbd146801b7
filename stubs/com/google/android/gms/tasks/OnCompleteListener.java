// Stand-in for com.google.android.gms.tasks.OnCompleteListener (Play services tasks; the project's
// Firebase use is replaced by stand-ins in stubs/).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
