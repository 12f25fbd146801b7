/* Stand-in for the native device SDK (com.Player.Source), which cannot be had: a callback interface of the SDK. */
package com.Player.Source;

/** Frame listener handed to the decoder; the app never implements it. */
public interface OnFrameListenter {
}
