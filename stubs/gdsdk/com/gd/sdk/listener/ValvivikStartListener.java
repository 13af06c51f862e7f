/* Stand-in for the channel SDK (com.gd.sdk), which is not served: the calls the shell makes, nothing more. */
package com.gd.sdk.listener;

public interface ValvivikStartListener {
    void onSuccess();

    void onExit();
}
