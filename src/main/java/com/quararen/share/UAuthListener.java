/*
 * Auth outcome: a ULoginBean on success, otherwise an error code and message.
 */
package com.quararen.share;

public interface UAuthListener {
    void onSuccess(ULoginBean uLoginBean);

    void onError(int errorCode, String msg);
}
