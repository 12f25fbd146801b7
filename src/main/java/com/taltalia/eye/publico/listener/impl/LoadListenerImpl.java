/*
 * Shows a spinner progress dialog while a load runs: onStart shows it and every other callback
 * dismisses it. The dialog exists only when the instance is built with a non-null Context, so with
 * the no-arg constructor every show and dismiss call does nothing. onFailure closes the dialog and
 * then calls four empty hooks in turn, so a subclass overrides whichever failure hook it needs.
 */
package com.taltalia.eye.publico.listener.impl;

import android.app.ProgressDialog;
import android.content.Context;

import com.ikam.eye.R;

import callback.LoadCallback;

public class LoadListenerImpl<T> implements LoadCallback<T> {
    private ProgressDialog progressDialog;
    private Context context;

    public LoadListenerImpl() {
    }

    private void dismissDialog() {
        // Dismissing can throw once the window that owned the dialog is gone; the exception is
        // printed so the callback still returns normally.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createDialog(String tips) {
        // The dialog is built only once; pressing back cancels it, but a touch outside it does
        // not.
        if (progressDialog == null && context != null) {
            progressDialog = new ProgressDialog(context, R.style.public_dialog_load);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
    }

    private void showDialog() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            // The custom layout is set after show so that it replaces the content the dialog
            // builds when it is first shown.
            progressDialog.setContentView(R.layout.publico_load_dialog);
        }
    }

    @Override
    public void onCancel(Object object) {
        dismissDialog();
    }

    @Override
    public void onComplete() {
        dismissDialog();
    }

    @Override
    public void onUpdate(T object) {
        dismissDialog();
    }

    /**
     * Subclasses take a failure under the names onFail, onFailed or onError; each is called here.
     */
    @Override
    public void onFailure(Object object) {
        dismissDialog();
        onFail(object);
        onFailed(object);
        onFail();
        onError();
    }

    public void onFail(Object object) {
    }

    public void onFailed(Object object) {
    }

    public void onFail() {
    }

    public void onError() {
    }

    @Override
    public void onProgress(T object) {
        // Any progress or update callback closes the spinner, so it stays up only until the first
        // result arrives.
        dismissDialog();
    }

    @Override
    public void onStart() {
        showDialog();
    }

    @Override
    public void onSuccess(T object) {
        dismissDialog();
    }

    public LoadListenerImpl(Context context) {
        this.context = context;
        if (this.context != null) {
            // The dialog is built here, so onStart only has to show it.
            createDialog(null);
        }
    }
}
