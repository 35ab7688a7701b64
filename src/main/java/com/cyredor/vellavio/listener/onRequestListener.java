package com.cyredor.vellavio.listener;

import org.xutils.ex.HttpException;

/**
 * Result of a request made by a model (HomeModel, PhoneModel, CollectionModel) for its screen:
 * onSuccess or onFailure, then onFinish; without a network onNoNetwork, then onFinish.
 */
public interface onRequestListener {

    void onSuccess(String result);

    void onFailure(HttpException e);

    void onNoNetwork();

    void onFinish();
}
