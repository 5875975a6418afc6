/*
 * Holds device, app and channel values in a raw HashMap under fixed string keys, with one
 * process-wide instance. getInstance fills that instance from Build, DeviceUtils lookups, the
 * asset config and the game's config params. The OAID entry is looked up again on every call.
 * Typed getters read the values back through DataFormatUtils.obj2Basis with a caller default, and
 * hasOaidCache checks shared preferences for a stored OAID.
 */
package com.galvafen.gamedata.utils;

import android.os.Build;

import com.galvafen.gamedata.GalvaFenGameData;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;

import java.util.HashMap;

/**
 * Raw HashMap, so keys and values are plain Object and any put compiles; reads need the typed
 * getters below or a cast.
 */
public class DeviceParams extends HashMap {

    public final static String KEY_DEVICE_MANUFACTURER = "data_key_device_manufacturer";
    public final static String KEY_DEVICE_MODEL = "data_key_device_det";
    public final static String KEY_DEVICE_OS = "data_key_device_os";

    public final static String KEY_AID = "data_key_aid";
    public final static String KEY_MID = "data_key_mid";
    public final static String KEY_TID = "data_key_tid";
    public final static String KEY_MN = "data_key_mn";
    public final static String KEY_GPU_VENDOR = "data_key_gpu_vendor";
    public final static String KEY_GPU_RENDER = "data_key_gpu_render";
    public final static String KEY_SDK_VERSION = "data_key_sdk_version";
    public final static String KEY_API_VERSION = "data_key_api_version";
    public final static String KEY_VERSION_CODE = "data_key_version_code";
    public final static String KEY_VERSION_NAME = "data_key_version_name";
    public final static String KEY_PACKAGE_NAME = "data_key_package_name";
    public final static String KEY_DEVICES_ID = "data_key_devices_id";
    public final static String KEY_ANDROID_ID = "data_key_android_id";
    public final static String KEY_MAC = "data_key_mac";
    public final static String KEY_IMEI = "data_key_imei";
    public final static String KEY_PACKAGE_ID = "data_key_package_id";
    public final static String KEY_CHANNEL_ID = "data_key_channel_id";
    public final static String KEY_CHANNEL_MASTER_ID = "data_key_channel_master_id";
    public final static String KEY_GAME_APP_ID = "data_key_game_app_id";
    public final static String KEY_IPA_ADDRESS = "data_key_ipa_address";
    public final static String KEY_OAID = "data_key_oaid";
    /**
     * The GPU, IP address, time offset and the keys below are never filled here: the collectors
     * put them on each tick. Until then, the getters return the given default.
     */
    public final static String KEY_TIME_OFFSET = "data_key_time_offset";
    public final static String KEY_BOOT_TIME = "data_key_boot_time";
    public final static String KEY_APP_STATE = "data_key_app_state";
    public final static String KEY_STORAGE_AVAILABLE = "data_key_storage_available";
    public final static String KEY_SENSOR_COUNT = "data_key_sensor_count";
    public final static String KEY_SCREEN_INTERACTIVE = "data_key_screen_interactive";


    private static DeviceParams defaultParams;

    /**
     * The map is filled once, on the first call, and those values stay fixed for the life of the
     * process. GalvaFenGameData must already have its context and config params by then.
     */
    public static DeviceParams getInstance() {
        // Only the first call runs this block. Later calls skip straight to the OAID refresh below
        // and return the same map.
        if (defaultParams == null) {
            defaultParams = new DeviceParams();
            defaultParams.put(KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER);
            defaultParams.put(KEY_DEVICE_MODEL, Build.MODEL);
            defaultParams.put(KEY_DEVICE_OS, Build.VERSION.RELEASE);
            defaultParams.put(KEY_AID, DeviceUtils.App.AssetPropConfig.A_ID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_MID, DeviceUtils.App.AssetPropConfig.M_ID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_TID, DeviceUtils.App.AssetPropConfig.T_ID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_MN, DeviceUtils.App.AssetPropConfig.MN(GalvaFenGameData.getInstance().getContext()));
            // The SDK and API versions are fixed strings written here, not read from the build or
            // the config.
            defaultParams.put(KEY_SDK_VERSION, "2.2.0");
            defaultParams.put(KEY_API_VERSION, "1.6");
            defaultParams.put(KEY_VERSION_CODE, DeviceUtils.App.getVersionCode(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_VERSION_NAME, DeviceUtils.App.getVersionName(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_PACKAGE_NAME, DeviceUtils.App.getPackageName(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_DEVICES_ID, DeviceUtils.getUniqueID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_ANDROID_ID, DeviceUtils.getAndroidID(GalvaFenGameData.getInstance().getContext()));
            // toUpperCase is called directly on the lookup result, so getLocalMac must return a
            // non-null string here or the first call throws NullPointerException.
            defaultParams.put(KEY_MAC, DeviceUtils.getLocalMac(GalvaFenGameData.getInstance().getContext()).toUpperCase());
            defaultParams.put(KEY_IMEI, DeviceUtils.getRealIMEI(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_PACKAGE_ID, DeviceUtils.App.AssetPropConfig.PACKAGE_ID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_CHANNEL_ID, DeviceUtils.App.AssetPropConfig.CHANNEL_ID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_CHANNEL_MASTER_ID, DeviceUtils.App.AssetPropConfig.MASTER_ID(GalvaFenGameData.getInstance().getContext()));
            defaultParams.put(KEY_GAME_APP_ID, GalvaFenGameData.getInstance().getConfigParams().getAppId());
            defaultParams.put(KEY_OAID, DeviceUtils.getOAID(GalvaFenGameData.getInstance().getContext()));
        }
        // The first call therefore looks up the OAID twice. Each later call replaces the stored
        // value with a fresh lookup, so callers always get the latest result rather than the one
        // from when the map was built.
        defaultParams.put(KEY_OAID, DeviceUtils.getOAID(GalvaFenGameData.getInstance().getContext()));
        return defaultParams;
    }

    /**
     * Passes the stored value (null when the key is absent) and def to obj2Basis, then calls
     * intValue on the result. For example, getInt(KEY_SENSOR_COUNT, 0) goes through obj2Basis with
     * 0 whether or not a collector has put a count yet.
     */
    public int getInt(String key, int def) {
        return DataFormatUtils.obj2Basis(get(key), def).intValue();
    }

    /**
     * Same path as getInt, but with a long default and longValue. A value stored as an Integer is
     * still handed to obj2Basis rather than cast.
     */
    public long getLong(String key, long def) {
        return DataFormatUtils.obj2Basis(get(key), def).longValue();
    }

    /**
     * Here obj2Basis returns the String directly, with no unboxing step.
     */
    public String getString(String key, String def) {
        return DataFormatUtils.obj2Basis(get(key), def);
    }

    /**
     * Checks only that the preference key exists, not its value, and reads nothing from this map.
     */
    public boolean hasOaidCache() {
        return GalvaFenSharedPUtils.contains(GalvaFenGameData.getInstance().getContext(), "toutiao:id:oaid");
    }
}
