/*
 * Counts every sensor the device reports and stores that number in the device params on each tick.
 */
package com.galvafen.gamedata.collector.device;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.galvafen.gamedata.collector.CollectorTask;
import com.galvafen.gamedata.utils.DeviceParams;

/** How many sensors the device has. */
public class SensorCollector implements CollectorTask {
    @Override
    public void collect(Activity activity) {
        SensorManager sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ALL makes getSensorList return sensors of every type, so its size is the full
        // count.
        DeviceParams.getInstance().put(DeviceParams.KEY_SENSOR_COUNT, sensorManager.getSensorList(Sensor.TYPE_ALL).size());
    }
}
