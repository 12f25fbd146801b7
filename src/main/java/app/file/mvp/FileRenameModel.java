package app.file.mvp;

import io.reactivex.Observable;

import basemvp.BaseModel;

/**
 * Returns an Observable answering whether the file name is already in use.
 */
public interface FileRenameModel extends BaseModel {
    /**
     * 把此文件保存到相册
     * @param fileNmae 文件名
     * @return 是否成功
     */
    Observable<Boolean> saveToGallery(String fileNmae);
}
