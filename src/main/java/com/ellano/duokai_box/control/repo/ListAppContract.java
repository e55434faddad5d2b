package com.ellano.duokai_box.control.repo;

import android.app.Activity;

import com.ellano.duokai_box.control.BasePresenter;
import com.ellano.duokai_box.control.models.VirtualAppInfo;

import java.util.List;

public interface ListAppContract {

    interface ListAppView {
        Activity getActivity();

        void setPresenter(ListAppPresenter presenter);

        void showLoading();

        void showAppList(List<VirtualAppInfo> appInfos);
    }

    interface ListAppPresenter extends BasePresenter {
    }
}
