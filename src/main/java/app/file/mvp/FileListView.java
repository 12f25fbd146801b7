package app.file.mvp;

import com.taltalia.eye.publico.entity.EditMode;

import java.util.List;

import basemvp.PlaybackView;
import entity.FileItem;

/**
 * Description :文件列表的view
 */

public interface FileListView extends PlaybackView {
    /**
     * 显示文件列表
     *
     * @param files 文件的列表
     */
    void showFiles(List<FileItem> files);

    /**
     * 设置编辑模式
     *
     * @param mode 编辑模式
     */
    void setMode(EditMode mode);

    /**
     * 显示消息
     *
     * @param message 所要显示的消息
     */
    void showMessage(String message);

    /**
     * 设置刷新标志
     *
     * @param refreshing 刷新标志
     */
    void setRefreshing(boolean refreshing);

}
