/*
 * Lets a page indicator be shown or hidden, and lets it ask for the number of pages.
 */
package app.play.listener;

public interface PageIndicatorListener {
    /**打开分页指示器显示
     */
    void onOpen();

    /**关闭分页指示器显示
     */
    void onClose();

    /**
     * 返回当前分页数量
     */
    int getPageCount();
}
