/*
 * Reads the device's Wi-Fi MAC address by a method chosen from the API level. Below 23 it uses the
 * WifiManager connection info, at exactly 23 the wlan0 sysfs file, and from 24 on the wlan0
 * network interface. Each reader swallows its own errors and mostly falls back to an empty string,
 * and getMacAddress then blanks a value equal to FakeMacAddress. The result can still be null when
 * the oldest path gets no connection info or the file is empty.
 */
package com.belvaren.platformsdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MacAddressHelper {
    private static String FakeMacAddress = "02:00:00:00:00:00";

    public static String getMacAddress(Context context) {
        String macAddress = "";
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { // before Marshmallow
            macAddress = getMacDefault(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // Marshmallow
            macAddress = getMacFromFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // Nougat and later
            macAddress = getMacFromHardware();
        }

        // TextUtils.equals accepts null, so a null from a reader fails this test and is returned
        // as null.
        if (TextUtils.equals(macAddress, FakeMacAddress)) {
            macAddress = "";
        }

        return macAddress;
    }

    private static String getMacDefault(Context context) {
        if (context == null) {
            return "";
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        if (null == wifi) {
            return "";
        }

        WifiInfo info = null;
        try {
            info = wifi.getConnectionInfo();
        } catch (Exception e) {
        }

        // Returns null here, unlike the empty string of the earlier exits.
        if (null == info) return null;

        String mac = info.getMacAddress();
        if (!TextUtils.isEmpty(mac)) {
            // Only this path uppercases; the sysfs text is returned exactly as read, so its case
            // is not changed.
            mac = mac.toUpperCase(Locale.ENGLISH);
        }

        return mac;
    }

    private static String getMacFromFile() {
        String mac = "";
        try (BufferedReader reader = new BufferedReader(
                new FileReader(new File("/sys/class/net/wlan0/address")))) {
            // Only the first line is read, and readLine gives null on an empty file.
            mac = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only an interface named wlan0, in any letter case, is used; if none exists the
                // loop ends and an empty string is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "";
                }

                StringBuilder macText = new StringBuilder();
                for (byte b : macBytes) {
                    // %02X prints a byte as two unsigned uppercase hex digits, e.g. bytes 0x0A and
                    // -1 build "0A:FF:" before the trailing colon is removed.
                    macText.append(String.format("%02X:", b));
                }

                // Guards a zero-length address, which leaves the builder empty and yields an empty
                // string.
                if (macText.length() > 0) {
                    macText.deleteCharAt(macText.length() - 1);
                }
                return macText.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }
}
