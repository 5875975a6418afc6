/*
 * Static helpers that read device and app identity: a derived id, network addresses, the IMEI, a
 * cached OAID, package version info, and keys from the galvafen.properties asset. The MAC, IP,
 * IMEI and version lookups catch failure and return "" or 0. The Android id and asset getters pass
 * back whatever the platform or properties give, which may be null.
 */
package com.galvafen.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galvafen.sdk.GalvaFenSDKParams;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * Device and app identifiers, and the asset config.
 */
public class DeviceUtils {

    /** Stable for this device and app signing: derived from the Android id and the model. */
    public static String getUniqueID(Context context) {
        // The joined text is hashed into a name-based (version 3, MD5) UUID, so the same Android
        // id, maker and model always give the same string. A null Android id joins as the text
        // "null".
        return UUID.nameUUIDFromBytes((getAndroidID(context) + Build.MANUFACTURER + Build.MODEL).getBytes()).toString();
    }

    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The wlan0 (else first) hardware address as "aa:bb:..", "" when none is readable. */
    public static String getLocalMac(Context context) {
        String mac = "";
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] hw = ni.getHardwareAddress();
                // Skips the loopback and any interface without a readable hardware address.
                if (hw == null || hw.length == 0 || ni.isLoopback()) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : hw) {
                    // Each byte prints as two lowercase hex digits: 0x0A gives "0a", and the byte
                    // -1 gives "ff" because %x formats a negative byte as unsigned.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                // wlan0 wins at once. Otherwise the first usable interface seen is kept as the
                // fallback.
                if ("wlan0".equals(ni.getName())) {
                    return sb.toString();
                }
                if (mac.isEmpty()) {
                    mac = sb.toString();
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, ends the scan and returns what
            // was found so far.
            LogUtils.d("getLocalMac: " + e);
        }
        return mac;
    }

    /** The first non-loopback IPv4 address, "" when none. */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    // The first IPv4 address in enumeration order wins, and IPv6 addresses are
                    // skipped.
                    if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d("getLocalIpAddress: " + e);
        }
        return "";
    }

    /** The IMEI where the app may read it, else "". */
    public static String getRealIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // From Android O, getImei replaces getDeviceId. Both need phone-state permission, and
            // a SecurityException without it lands in the catch below and yields "".
            String imei = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** The OAID that the vendor's identifier service left in the SDK's cache, "" when none. */
    public static String getOAID(Context context) {
        // Reads only the SDK preferences file, so the result is "" until a value has been stored
        // under this key.
        return GalvaFenSharedPUtils.getString(context, "toutiao:id:oaid", "");
    }

    public static class App {

        public static int getVersionCode(Context context) {
            try {
                // Looks up the app's own package with no flags, and gives 0 if the name is not
                // found.
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
        }

        public static String getVersionName(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return "";
            }
        }

        public static String getPackageName(Context context) {
            return context.getPackageName();
        }

        /**
         * The game's ids from the same asset file as the channel params.
         */
        public static class AssetPropConfig {

            public static String A_ID(Context context) {
                return get(context, "A_ID");
            }

            public static String M_ID(Context context) {
                return get(context, "M_ID");
            }

            public static String T_ID(Context context) {
                return get(context, "T_ID");
            }

            public static String MN(Context context) {
                return get(context, "MN");
            }

            public static String PACKAGE_ID(Context context) {
                return get(context, "PACKAGE_ID");
            }

            /**
             * GalvaFenGameSDK.getCurrFlag returns this value.
             */
            public static String CHANNEL_ID(Context context) {
                return get(context, "CHANNEL_ID");
            }

            public static String MASTER_ID(Context context) {
                return get(context, "MASTER_ID");
            }

            /**
             * Each call builds a new GalvaFenSDKParams, so every getter reopens and parses
             * assets/galvafen.properties. A missing key or unreadable file gives null.
             */
            private static String get(Context context, String key) {
                return new GalvaFenSDKParams(context).getString(key);
            }
        }
    }
}
