/*
 * Adapts one target object to two callbacks: a create-new click goes to Home.startCreateNew, and a
 * task failure goes to SecureApiService.handleTokenFailure.
 */
package com.torvalin.spinthewheel;

import com.google.android.gms.tasks.OnFailureListener;

public final class CreateAndFailureListener implements MultiTypeAdapter.OnCreateNewClickListener, OnFailureListener {
    /**
     * Cast separately in each callback, so a target of the wrong type throws ClassCastException
     * only when that callback fires.
     */
    public final Object target;

    public CreateAndFailureListener(Object target) {
        this.target = target;
    }

    @Override
    public final void onCreateNew() {
        Home.startCreateNew((Home) this.target);
    }

    @Override
    public final void onFailure(Exception exc) {
        SecureApiService.handleTokenFailure((SecureApiService.ApiCallback) this.target, exc);
    }
}
