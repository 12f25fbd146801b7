/*
 * Supplies the media file list and a batch gallery save as RxJava observables. getFileList scans
 * the image and video directories given by RuntimeState, sorts the items with TimeDescComparator
 * and numbers them into sections by their time string. It subscribes on io but leaves the
 * observing thread to the caller. saveToGallery passes each path to MediaSaver and emits one
 * Boolean, true only if every save succeeded, delivered on the main thread.
 */
package filelist;

import com.taltalia.eye.App;
import com.taltalia.eye.publico.entity.TimeDescComparator;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.FileUtils;
import app.common.MediaSaver;
import app.file.mvp.FileListModel;
import app.screen.RuntimeState;
import basemvp.BasePresenter;
import entity.FileItem;

public class FileManageModel extends BasePresenter implements FileListModel {

    @Override
    public Observable<List<FileItem>> getFileList() {
        return Observable.create(new ObservableOnSubscribe<List<FileItem>>() {
            @Override
            public void subscribe(final ObservableEmitter<List<FileItem>> e) throws Exception {
                List<FileItem> mFiles = new ArrayList<>();
                String imageDir = RuntimeState.getImageDir();
                String videoDir = RuntimeState.getVideoDir();
                File file = new File(imageDir);
                File file1 = new File(videoDir);
                // If neither directory exists the scan is skipped and an empty list is emitted
                // instead of an error.
                if (file.exists() || file1.exists()) {
                    FileUtils.searchMediaFiles(imageDir, mFiles);
                    FileUtils.searchMediaFiles(videoDir, mFiles);
                    Collections.sort(mFiles, new TimeDescComparator());
                    // 设置时间分组
                    Map<String, Integer> timeMap = new HashMap<>();
                    // Section ids start at 1 and grow in the order each distinct time string first
                    // appears in the sorted list; equal times share an id even when not adjacent.
                    // Example: times A, A, B, A give sections 1, 1, 2, 1.
                    int sectionId = 1;
                    for (FileItem cloudItem : mFiles) {
                        String time = cloudItem.getTime();
                        if (!timeMap.containsKey(time)) {
                            cloudItem.setSection(sectionId);
                            timeMap.put(time, sectionId++);
                        } else {
                            cloudItem.setSection(timeMap.get(time));
                        }
                    }
                }
                e.onNext(mFiles);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io());
    }

    @Override
    public Observable<Boolean> saveToGallery(final List<String> list) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                // Starts true, so an empty list reports success; one failed save turns it false,
                // but the loop still tries the remaining paths.
                boolean deleted = true;
                for (int i = 0; i < list.size(); i++) {
                    File file = new File(list.get(i));
                    boolean result = MediaSaver.saveToGallery(App.getInstance(), file);
                    if (!result) {
                        deleted = false;
                    }
                }
                e.onNext(deleted);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
