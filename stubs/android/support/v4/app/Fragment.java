/*
 * Stub of the old support library's Fragment (com.android.support:support-fragment, not served by
 * Maven Central). AndPermission 2.0.0-rc12 overloads with(...), hasAlwaysDeniedPermission(...) and
 * permissionSetting(...) for this type, so javac needs the class to pick the Context overloads the
 * app calls. Nothing uses it at run time.
 */
package android.support.v4.app;

public class Fragment {
}
