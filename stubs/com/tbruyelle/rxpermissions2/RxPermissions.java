// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2 is not served): asks for runtime
// permissions through a headless fragment and emits whether all of them were granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final FragmentActivity mActivity;

    public RxPermissions(FragmentActivity activity) {
        mActivity = activity;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.defer(() -> {
            boolean all = true;
            for (String permission : permissions) all &= isGranted(permission);
            if (all) return Observable.just(true);
            FragmentManager fm = mActivity.getSupportFragmentManager();
            RxPermissionsFragment fragment = (RxPermissionsFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RxPermissionsFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            return fragment.request(permissions);
        });
    }

    public static class RxPermissionsFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private PublishSubject<Boolean> mSubject;

        /**
         * All permissions are asked again, granted ones included, and each call replaces the one
         * subject, so an earlier pending request never emits; the library asks only for missing
         * ones and keeps a subject per permission.
         */
        Observable<Boolean> request(String[] permissions) {
            mSubject = PublishSubject.create();
            requestPermissions(permissions, REQUEST_CODE);
            return mSubject;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mSubject == null) return;
            boolean all = grantResults.length > 0;
            for (int result : grantResults) all &= result == PackageManager.PERMISSION_GRANTED;
            mSubject.onNext(all);
            mSubject.onComplete();
        }
    }
}
