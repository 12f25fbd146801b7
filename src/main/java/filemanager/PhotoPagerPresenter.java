/*
 * Presenter for a single photo or video: after a permission grant it deletes the file and closes
 * the activity with result code 200, or it passes the file to the gallery save and shows a success
 * or failure toast.
 */
package filemanager;

import android.content.Intent;
import android.text.TextUtils;

import app.file.mvp.FileRenameModel;
import app.file.mvp.FileSelectionView;

import com.ikam.eye.R;
import com.velvelix.mvpart.util.AndPermissionUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import basemvp.BasePresenter2;

public class PhotoPagerPresenter extends BasePresenter2<FileRenameModel, FileSelectionView> {


    public PhotoPagerPresenter(FileRenameModel model, FileSelectionView view) {
        super(model, view);
    }

    public void deleteVideoFile(final String path) {
        // Null or empty paths skip the permission request. The delete result is not checked, so
        // the activity finishes with result 200 and the extra key=value whether or not the file
        // was removed.
        if (!TextUtils.isEmpty(path)) {
            AndPermissionUtils.requestPermission(getView().getActivity(), new AndPermissionUtils.SimpleRequestPermission(getView().getActivity()) {
                @Override
                public void onRequestPermissionSuccess() {
                    File file = new File(path);
                    file.delete();
                    if (isViewAttached()) {
                        Intent intent = new Intent();
                        intent.putExtra("key", "value");
                        getView().getActivity().setResult(200, intent);
                        getView().getActivity().finish();
                    }
                }
            });
        }
    }

    public void saveToGallery(String path) {
        // The model delivers on the main thread, so the toast text is built directly in onNext; an
        // error produces no toast.
        getModel().saveToGallery(path).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                getCompositeDisposable().add(d);
            }

            @Override
            public void onNext(Boolean result) {
                if (isViewAttached()) {
                    String text = getContext().getString(result ? R.string.operation_success : R.string.operation_fail);
                    getView().showToast(text);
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
