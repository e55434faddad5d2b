/*
 * Base fragment that holds a presenter of type T, exposes the shared deferred manager from VUiKit
 * and can finish its host activity. quit simply delegates to finishHostActivity.
 */
package com.ellano.duokai_box;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.ellano.duokai_box.control.BasePresenter;
import com.ellano.duokai_box.control.VUiKit;

import org.jdeferred.android.AndroidDeferredManager;

public class VFragment<T extends BasePresenter> extends Fragment {

    /**
     * Set only through setPresenter, so it stays null until a caller supplies one.
     */
    protected T presenter;

    public T getPresenter() {
        return presenter;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }


    protected AndroidDeferredManager getDeferredManager() {
        return VUiKit.getDeferredManager();
    }

    public void finishHostActivity() {
        Activity activity = getActivity();
        // getActivity is null while the fragment is detached; in that case nothing is finished.
        if (activity != null) {
            activity.finish();
        }
    }

    public void quit() {
        finishHostActivity();
    }

}
