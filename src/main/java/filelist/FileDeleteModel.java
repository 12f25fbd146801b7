/*
 * Passes one file path to MediaSaver.saveToGallery off the main thread and reports the outcome as
 * a single Boolean.
 */
package filelist;

import com.taltalia.eye.App;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import app.common.MediaSaver;
import app.file.mvp.FileRenameModel;
import basemvp.BasePresenter;

public class FileDeleteModel extends BasePresenter implements FileRenameModel {

    @Override
    public Observable<Boolean> saveToGallery(final String path) {
        // The save runs on the io scheduler only once subscribed, and the Boolean and completion
        // arrive on the main thread; an exception thrown inside subscribe reaches the observer's
        // onError instead of onNext.
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> e) throws Exception {
                File file = new File(path);
                boolean result = MediaSaver.saveToGallery(App.getInstance(), file);
                e.onNext(result);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
