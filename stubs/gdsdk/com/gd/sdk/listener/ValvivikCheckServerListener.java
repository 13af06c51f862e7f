/* Stand-in for the channel SDK (com.gd.sdk), which is not served: the calls the shell makes, nothing more. */
package com.gd.sdk.listener;

import com.gd.sdk.dto.Server;

public interface ValvivikCheckServerListener {
    void onCheckServer(Server server);
}
