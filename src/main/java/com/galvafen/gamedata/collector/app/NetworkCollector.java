/*
 * Records the device's current IPv4 address into the shared device params on each collection tick.
 */
package com.galvafen.gamedata.collector.app;

import android.app.Activity;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;
import com.galvafen.sdk.common.utils.DeviceUtils;

/** The device's IP address on its current network. */
public class NetworkCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        // Stores "" when no non-loopback IPv4 address is found.
        DeviceParams.getInstance().put(DeviceParams.KEY_IPA_ADDRESS, DeviceUtils.getLocalIpAddress());
    }
}
