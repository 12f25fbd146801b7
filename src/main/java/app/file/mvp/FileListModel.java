package app.file.mvp;

import io.reactivex.Observable;

import java.util.List;

import basemvp.BaseModel;
import entity.FileItem;

/**
 * Description :文件列表的model
 */

public interface FileListModel extends BaseModel {
    /**
     * 获取文件列表
     *
     * @return 文件列表
     */
    Observable<List<FileItem>> getFileList();

    /**
     * 把指定路径的文件保存到相册
     *
     * @param path 统一资源指示符，用来指定文件的路径
     * @return 是否成功
     */
    Observable<Boolean> saveToGallery(List<String> path);
}
