/* Stand-in for OwspLiveSource (devices speaking OWSP) of the native device SDK, which cannot be had. */
package com.Player.Source;

/** The same device link as NewLiveSource; only the wire protocol of the real SDK differs. */
public class OwspLiveSource extends NewLiveSource {
}
