package refresh;

/**
 * States of the pull-to-refresh and load-more cycle.
 */
public enum RefreshState {
    STATE_REFRESHING, //正在刷新中
    STATE_NORMAL, //正常状态
    STATE_READY, //准备刷新
    STATE_LOADING, //正在加载中

}
