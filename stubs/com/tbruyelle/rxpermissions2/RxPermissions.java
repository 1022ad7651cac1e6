package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

/**
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2) on RxJava 2: asks Android through a
 * headless fragment of the activity and emits once the answer arrives.
 */
public class RxPermissions {

    static final String TAG = "RxPermissions";
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits once: true when every permission is granted, else false. Permissions already held
     * emit at once; otherwise on the activity's onRequestPermissionsResult for this request.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            if (granted(activity, permissions)) {
                emitter.onNext(true);
                emitter.onComplete();
            } else {
                fragment().ask(permissions, () -> {
                    emitter.onNext(granted(activity, permissions));
                    emitter.onComplete();
                });
            }
        });
    }

    private RequestFragment fragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        RequestFragment f = (RequestFragment) fm.findFragmentByTag(TAG);
        if (f == null) {
            f = new RequestFragment();
            fm.beginTransaction().add(f, TAG).commitNow();
        }
        return f;
    }

    /** The answer is read back from the system, so it reflects what was granted. */
    static boolean granted(Context context, String[] permissions) {
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Headless fragment that issues the requests and receives their results. */
    public static class RequestFragment extends Fragment {
        private final SparseArray<Runnable> pending = new SparseArray<>();
        private int nextCode;

        void ask(String[] permissions, Runnable onResult) {
            // Fragment request codes must fit in 16 bits.
            int code = nextCode = (nextCode + 1) & 0xffff;
            pending.put(code, onResult);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Runnable onResult = pending.get(requestCode);
            if (onResult != null) {
                pending.remove(requestCode);
                onResult.run();
            }
        }
    }
}
