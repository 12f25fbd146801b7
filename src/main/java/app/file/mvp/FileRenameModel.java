package app.file.mvp;

import io.reactivex.Observable;

import basemvp.BaseModel;

/**
 * Returns an Observable answering whether the file name is already in use.
 */
public interface FileRenameModel extends BaseModel {
    /**
     * 检查此文件是否存在
     * @param fileNmae 文件名
     * @return 该文件是否存在
     */
    Observable<Boolean> checkExists(String fileNmae);
}
