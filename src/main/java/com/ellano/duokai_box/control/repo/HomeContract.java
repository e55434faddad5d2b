package com.ellano.duokai_box.control.repo;

import android.app.Activity;

import com.ellano.duokai_box.control.BasePresenter;
import com.ellano.duokai_box.control.models.AppInfoLite;
import com.ellano.duokai_box.control.models.VirtualAppData;

import java.util.List;

public interface HomeContract {

    interface HomeView {
        Activity getActivity();

        void setPresenter(HomePresenter presenter);

        void showLoading();

        void loadFinish(List<VirtualAppData> apps);

        void loadError(Throwable e);

        void addAppItem(VirtualAppData data);

        void removeAppItem(VirtualAppData data);

        void refreshAppItem(VirtualAppData data);
    }

    interface HomePresenter extends BasePresenter {
        void addApp(AppInfoLite info);

        void deleteApp(VirtualAppData data);

        void launchApp(VirtualAppData data);

        void createShortcut(VirtualAppData data);

        void reloadApps();
    }
}
