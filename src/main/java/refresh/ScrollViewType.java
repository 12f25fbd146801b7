/*
 * Kinds of content a refresh view may scroll, or none.
 */
package refresh;

public enum ScrollViewType {
    NOSCROLLVIEW,
    //ListView
    ABSLISTVIEW,
    //ScrollView
    SCROLLVIEW,
    //webView
    WEBVIEW,
    NONE
}
