/*
 * Result callbacks for one share: success or failure.
 */
package com.brisaria.hsdk.listener;

public interface ShareListener {

    void onSuccess();

    void onFailure();
}
