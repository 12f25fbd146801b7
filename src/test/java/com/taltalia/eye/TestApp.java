/*
 * Makes sure the AndroidKeyStore provider exists before any code in App runs.
 */
package com.taltalia.eye;

import keystore.AndroidKeyStoreStandIn;

/**
 * App as Robolectric hosts it (it picks "Test" + the manifest's application class): first does
 * what Android does at process start and Robolectric doesn't, registering the AndroidKeyStore
 * provider, then runs App.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Must run before super.onCreate, or App's startup would not find the key store.
        AndroidKeyStoreStandIn.install();
        super.onCreate();
    }
}
