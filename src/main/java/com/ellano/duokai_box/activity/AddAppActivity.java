/*
 * Screen that hosts the list of apps to add. onCreate inflates the layout, binds the view fields
 * through ButterKnife and places a ListAppFragment, created with a null argument, into the
 * container. onDestroy releases the bindings.
 */
package com.ellano.duokai_box.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ellano.duokai_box.BaseActivity;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.customview.LeftCenterTitleBar;

public class AddAppActivity extends BaseActivity {

    @Bind(R.id.titlebar)
    LeftCenterTitleBar titleBar;
    @Bind(R.id.container)
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_duokai_add);
        // Must follow setContentView, because binding looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
        // commitAllowingStateLoss allows the replace even after the activity's state was saved, so
        // it does not throw, but the change can be lost if that state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id
                .container, ListAppFragment.newInstance(null)).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

}
