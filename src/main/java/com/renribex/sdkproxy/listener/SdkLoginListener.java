package com.renribex.sdkproxy.listener;

import com.renribex.sdkproxy.entity.AuthEntity;

public interface SdkLoginListener {
    /**
     * Called on the HTTP client's worker thread with the game server's account and its raw reply.
     */
    void onLoginSuccess(AuthEntity authEntity, String body);

    void onError(int code);

    /**
     * The user logged out: the game goes back to its login state.
     */
    void onLoginBack();
}
