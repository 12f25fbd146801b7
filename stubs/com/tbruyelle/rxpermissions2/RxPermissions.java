// Stand-in for com.tbruyelle.rxpermissions2.RxPermissions (RxPermissions, not served by Maven
// Central): reads Android's permission state, and asks for missing permissions through a headless
// fragment in the activity, emitting one Permission per name once the system answers.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private static final int REQUEST_CODE = 42;
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Must be subscribed on the main thread, as in the library. */
    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            List<Observable<Permission>> results = new ArrayList<>();
            List<String> ask = new ArrayList<>();
            PermissionsFragment fragment = null;
            for (String name : permissions) {
                // Only the grant state is checked here; the library also emits a denial without
                // asking for a permission revoked by policy.
                if (isGranted(name)) {
                    results.add(Observable.just(new Permission(name, true, false)));
                    continue;
                }
                if (fragment == null) fragment = fragment();
                PublishSubject<Permission> subject = PublishSubject.create();
                // A name already awaiting an answer gets a new subject that replaces the earlier
                // one, and it is asked again; the library reuses the pending subject and does not
                // ask twice.
                fragment.subjects.put(name, subject);
                results.add(subject);
                ask.add(name);
            }
            if (!ask.isEmpty()) fragment.requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
            return Observable.concat(results);
        });
    }

    @SuppressWarnings("deprecation")
    private PermissionsFragment fragment() {
        FragmentManager manager = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        return fragment;
    }

    /** Headless fragment that receives the system's answer. */
    @SuppressWarnings("deprecation")
    public static class PermissionsFragment extends Fragment {
        final Map<String, PublishSubject<Permission>> subjects = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            if (requestCode != REQUEST_CODE) return;
            for (int n = 0; n < names.length; n++) {
                PublishSubject<Permission> subject = subjects.remove(names[n]);
                if (subject == null) continue;
                boolean granted = n < results.length && results[n] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(names[n], granted, shouldShowRequestPermissionRationale(names[n])));
                subject.onComplete();
            }
        }
    }
}
