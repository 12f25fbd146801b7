/*
 * Guards emitter.onError with isDisposed, so an error after the subscriber has gone is dropped
 * instead of reaching RxJava's global error handler.
 */
package com.taltalia.qvlib.util;

import io.reactivex.ObservableEmitter;

/**
 * Ends an Observable with an error unless its subscriber has already gone.
 */
public class EmitterUtils {

    public static <T> void onError(ObservableEmitter<T> emitter, String message) {
        onError(emitter, new Exception(message));
    }

    public static <T> void onError(ObservableEmitter<T> emitter, Throwable t) {
        if (!emitter.isDisposed()) emitter.onError(t);
    }
}
