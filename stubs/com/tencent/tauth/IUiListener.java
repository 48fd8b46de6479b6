package com.tencent.tauth;

/**
 * Stand-in for the QQ open SDK: how a share ends, told to the app.
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
