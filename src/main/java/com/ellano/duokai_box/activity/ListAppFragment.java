/*
 * Shows a grid of apps for the user to pick one from, optionally limited to a directory given at
 * creation, and hands the pick back to the hosting activity. newInstance stores the directory path
 * in the arguments. onViewCreated starts a loading animation and a ListAppPresenterImpl built with
 * that directory, and the presenter drives the screen through showLoading and showAppList. Picking
 * an item ends the hosting activity with RESULT_OK.
 */
package com.ellano.duokai_box.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ellano.duokai_box.Const;
import com.ellano.duokai_box.R;
import com.ellano.duokai_box.VFragment;
import com.ellano.duokai_box.adapter.AppListAdapter;
import com.ellano.duokai_box.control.models.AppInfoLite;
import com.ellano.duokai_box.control.models.VirtualAppInfo;
import com.ellano.duokai_box.control.repo.ListAppContract;
import com.ellano.duokai_box.control.repo.ListAppPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListAppFragment extends VFragment<ListAppContract.ListAppPresenter> implements ListAppContract.ListAppView {

    private static final String selectFromKey = "key_select_from";

    /**
     * 指定可以从哪(select from)选择app列表
     *
     * @param root 根
     * @return fragment
     */
    public static ListAppFragment newInstance(File root) {
        Bundle args = new Bundle();
        // A null root leaves the key out, so getSelectFromFile later yields null and the presenter
        // gets no directory.
        if (root != null) {
            args.putString(selectFromKey, root.getPath());
        }
        ListAppFragment fragment = new ListAppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads back the path stored by newInstance, or returns null when there are no arguments or no
     * path was stored.
     */
    private File getSelectFromFile() {
        Bundle args = getArguments();
        if (args != null) {
            String selectFrom = args.getString(selectFromKey);
            if (selectFrom != null) {
                return new File(selectFrom);
            }
        }
        return null;
    }

    private GridView appListView;
    private LinearLayout loadingLayout;
    private ImageView loadingImage;
    private AppListAdapter appAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_app, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        appListView = (GridView) view.findViewById(R.id.app_list);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loadingRoot);
        loadingImage = (ImageView) view.findViewById(R.id.loading);
        // The animation keeps running on the loading image; showAppList hides its layout.
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this.getActivity(), R.anim.load_animation);
        loadingImage.startAnimation(hyperspaceJumpAnimation);
        // 设置Presenter
        new ListAppPresenterImpl(getActivity(), this, getSelectFromFile()).start();

        appAdapter = new AppListAdapter(getActivity(), new AppListAdapter.OnAddListener() {
            @Override
            public void onAdd(VirtualAppInfo info) {
                // The result always holds a list of exactly one entry, built from the tapped
                // item's package name, path and fastOpen flag, under Const.APP_INFO_LIST_EXTRA.
                ArrayList<AppInfoLite> appInfos = new ArrayList<>(1);
                appInfos.add(new AppInfoLite(info.packageName, info.path, info.fastOpen));
                Intent result = new Intent();
                result.putParcelableArrayListExtra(Const.APP_INFO_LIST_EXTRA, appInfos);
                // The result is set before finish() so the caller's onActivityResult receives
                // RESULT_OK and the list.
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            }
        });
        appListView.setAdapter(appAdapter);
    }

    @Override
    public void showLoading() {
        // This method and showAppList always give the loading layout and the grid opposite
        // visibilities, so only one of them shows.
        loadingLayout.setVisibility(View.VISIBLE);
        appListView.setVisibility(View.GONE);
    }

    @Override
    public void showAppList(List<VirtualAppInfo> appInfos) {
        // Items reach the adapter before the grid is made visible, so the grid appears already
        // filled.
        appAdapter.setItems(appInfos);
        loadingLayout.setVisibility(View.GONE);
        appListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPresenter(ListAppContract.ListAppPresenter presenter) {
        this.presenter = presenter;
    }
}
