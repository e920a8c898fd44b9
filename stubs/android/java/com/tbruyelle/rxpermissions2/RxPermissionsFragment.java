/*
 * Part of the stand-in for RxPermissions 0.9 (com.tbruyelle.rxpermissions2), which no registry
 * here serves: the headless Fragment that makes the permission requests and receives their
 * results.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import io.reactivex.Observable;
import io.reactivex.subjects.AsyncSubject;

public class RxPermissionsFragment extends Fragment {

    private final SparseArray<AsyncSubject<Boolean>> mPendingRequests = new SparseArray<>();
    private int mLastRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Each request gets its own 16-bit request code, as the support library requires. The answer
     * is kept for a subscriber that comes after it: Android answers at once, with nothing
     * granted, while another request is still open.
     */
    Observable<Boolean> request(String[] permissions) {
        mLastRequestCode = (mLastRequestCode + 1) & 0xffff;
        AsyncSubject<Boolean> result = AsyncSubject.create();
        mPendingRequests.put(mLastRequestCode, result);
        requestPermissions(permissions, mLastRequestCode);
        return result;
    }

    /** An empty answer (the request was interrupted) counts as a denial. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AsyncSubject<Boolean> result = mPendingRequests.get(requestCode);
        if (result == null) {
            return;
        }
        mPendingRequests.remove(requestCode);
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        result.onNext(granted);
        result.onComplete();
    }
}
