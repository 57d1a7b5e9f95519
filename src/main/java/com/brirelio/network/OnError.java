package com.brirelio.network;

import com.brirelio.network.entity.ErrorInfo;

import io.reactivex.functions.Consumer;

/**
 * accept is a default method, so an error consumer can be written as a lambda over ErrorInfo.
 */
public interface OnError extends Consumer<Throwable> {
    // Wraps the throwable into an ErrorInfo and forwards it to onError
    @Override
    default void accept(Throwable throwable) throws Exception {
        onError(new ErrorInfo(throwable));
    }

    /**
     * Anything thrown here propagates out of accept.
     */
    void onError(ErrorInfo error) throws Exception;
}
