// Replacement for the vendor's runtime-permission helper
// (com.baijiahulian.common.permission.AppPermissions), over Android's runtime permissions: what
// is granted answers at once; the rest is asked for through a headless fragment, with the tip
// view shown while the system asks.
package com.baijiahulian.common.permission;

import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class AppPermissions {

    private final FragmentActivity activity;

    private AppPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public static AppPermissions newPermissions(FragmentActivity activity) {
        return new AppPermissions(activity);
    }

    public Observable<Boolean> request(View tipView, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        RequestFragment fragment = new RequestFragment();
        fragment.tipView = tipView;
        fragment.permissions = permissions;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "AppPermissions").commitNow();
        return fragment.result;
    }

    public static class RequestFragment extends Fragment {
        final PublishSubject<Boolean> result = PublishSubject.create();
        View tipView;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                if (tipView != null) {
                    ((ViewGroup) requireActivity().findViewById(android.R.id.content)).addView(tipView);
                }
                // The request code is fixed at 1, and onRequestPermissionsResult ignores
                // requestCode and names, judging only by grantResults.
                requestPermissions(permissions, 1);
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] grantResults) {
            // An empty grantResults, as Android gives when the request is interrupted, counts as
            // denied here.
            boolean granted = grantResults.length > 0;
            for (int grant : grantResults) {
                granted &= grant == PackageManager.PERMISSION_GRANTED;
            }
            if (tipView != null && tipView.getParent() != null) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            result.onNext(granted);
            result.onComplete();
        }
    }
}
