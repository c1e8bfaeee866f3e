/*
 * Outcome callbacks for one payment: success, failure with a code and message, or cancel.
 */
package com.brisaria.hsdk.listener;

public interface PayListener {

    void onPaySuccess();

    void onPayFailure(int statusCode, String msg);

    void onPayCancel();
}
