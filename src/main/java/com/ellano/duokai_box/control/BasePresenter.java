package com.ellano.duokai_box.control;

public interface BasePresenter {
    void start();
}
