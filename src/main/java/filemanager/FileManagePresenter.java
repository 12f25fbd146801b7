/*
 * Presenter for the local media file list: it loads files through the FileListModel, requests
 * storage permission where needed, deletes selected files and passes files to the gallery save.
 * When DeviceUtils.isAndroidQ() is true it skips the runtime permission request and works
 * directly; otherwise the work runs inside the granted callback of requestStoragePermission. Each
 * deletion or reload ends in loadFileList, which shows the loading state and hands the fresh list
 * to the view. The public loading and permissionDenied flags carry request state the view can
 * read, and every subscription is added to the inherited composite disposable.
 */
package filemanager;

import android.util.Log;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;
import com.velvelix.mvpart.util.LogUtils;
import com.taltalia.eye.publico.entity.EditMode;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.Setting;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.List;

import app.common.DeviceUtils;
import app.file.mvp.FileListModel;
import app.file.mvp.FileListView;
import basemvp.BasePresenter2;
import entity.FileItem;

public class FileManagePresenter extends BasePresenter2<FileListModel, FileListView> {
    /**
     * Set when the storage permission is refused; nothing in this class sets it back to false.
     */
    public boolean permissionDenied = false;
    /**
     * True while a permission request is in flight; the denied branch and each granted action
     * reset it, and the Android Q paths clear it directly.
     */
    public boolean loading = false;
    /**
     * Only stored and handed back; it does not change how files are loaded or ordered here.
     */
    private EditMode sortMode = EditMode.Normal;

    public FileManagePresenter(FileListModel model, FileListView contract) {
        super(model, contract);
    }

    /**
     * Shows loading, then observes on the main thread because the model only subscribes on io.
     * Loading is hidden on both success and error, and the view is touched only while attached,
     * since results can arrive after it detaches.
     */
    private void loadFileList() {
        if (isViewAttached()) {
            getView().showLoading();
        }
        getModel().getFileList().observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<FileItem>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        getCompositeDisposable().add(d);
                    }

                    @Override
                    public void onNext(List<FileItem> fileItems) {
                        if (isViewAttached()) {
                            getView().hideLoading();
                            getView().showFiles(fileItems);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.log("requestFileList：e = " + e.getMessage());
                        if (isViewAttached()) {
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 请求存储权限
     */
    private void requestStoragePermission(final Action<List<String>> action) {
        // Set before asking so the view can see a request is pending.
        loading = true;
        AndPermission.with(getView().getActivity())
                .runtime()
                .permission(Permission.Group.STORAGE)
                .onGranted(action)
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        permissionDenied = true;
                        loading = false;
                        // On denial a settings dialog is shown, and its callback calls
                        // reloadFileList, which asks for the permission again on pre-Q devices.
                        AndPermissionUtils.showSettingDialog(getView().getActivity(), permissions,
                                new Setting.Action() {
                                    @Override
                                    public void onAction() {
                                        reloadFileList();
                                    }
                                });
                    }
                })
                .start();
    }

    private void applySortMode(EditMode mode) {
        this.sortMode = mode;
    }

    /**
     * 删除选中条目
     */
    public void deleteSelectedFiles(final List<String> files) {
        // Null or empty input does nothing: no permission prompt, no message and no reload.
        if (files != null && !files.isEmpty()) {
            // Both branches run the same deletion; only the pre-Q branch waits for a storage
            // permission grant first.
            if (DeviceUtils.isAndroidQ()) {
                loading = false;
                if (isViewAttached()) {
                    getView().showLoading();
                }
                // A false return from File.delete is not checked; the catch covers thrown
                // exceptions, and because the loop sits inside the try, an exception stops the
                // loop for the remaining paths.
                try {
                    for (String file : files) {
                        File saveFile = new File(file);
                        saveFile.delete();
                    }
                } catch (Exception e) {
                    Log.e(tag, "delete file failed");
                }
                if (isViewAttached()) {
                    // The count after the menu text is the literal 0, so the message reads as the
                    // menu string followed by "(0)".
                    int selectSize = 0;
                    getView().showMessage(getContext().getString(R.string.filemanager_menu) + "(" + selectSize + ")");
                }
                // The reload hides the loading indicator shown above once the model emits the new
                // list.
                loadFileList();
            } else {
                requestStoragePermission(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        loading = false;
                        if (isViewAttached()) {
                            getView().showLoading();
                        }
                        try {
                            for (String file : files) {
                                File saveFile = new File(file);
                                saveFile.delete();
                            }
                        } catch (Exception e) {
                            Log.e(tag, "delete file failed");
                        }
                        if (isViewAttached()) {
                            int selectSize = 0;
                            getView().showMessage(getContext().getString(R.string.filemanager_menu) + "(" + selectSize + ")");
                        }
                        loadFileList();
                    }
                });
            }
        }
    }

    public EditMode getSortMode() {
        // setSortMode accepts null and passes it to the view, but this getter replaces a null with
        // EditMode.Normal.
        if (sortMode == null) {
            sortMode = EditMode.Normal;
        }
        return sortMode;
    }

    public void reloadFileList() {
        // On Q the permission step is skipped and the loading flag is cleared before loading.
        if (DeviceUtils.isAndroidQ()) {
            loading = false;
            loadFileList();
            return;
        }
        requestStoragePermission(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                loading = false;
                loadFileList();
            }
        });
    }

    public void saveToGallery(List<String> files) {
        // Null or empty input makes no request. The model already emits on the main thread, so the
        // Boolean (true only if every save succeeded) goes straight to setRefreshing; errors are
        // ignored.
        if (files != null && files.size() > 0) {
            getModel().saveToGallery(files).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable d) {
                    getCompositeDisposable().add(d);
                }

                @Override
                public void onNext(Boolean result) {
                    if (isViewAttached()) {
                        getView().setRefreshing(result);
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Stores the mode first so getSortMode reflects it even when no view is attached.
     */
    public void setSortMode(EditMode mode) {
        applySortMode(mode);
        if (isViewAttached()) {
            getView().setMode(mode);
        }
    }
}
