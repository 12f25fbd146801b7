package android.support.v4.app;

/**
 * Stand-in for the old Android support library's Fragment, which Maven Central does not serve.
 * com.yanzhenjie.permission 2.0.0-rc12 names it in an overload of AndPermission.with; javac needs
 * the type to pick the Activity overload the project calls. Nothing here creates one.
 */
public class Fragment {
}
