/*
 * Finds the device's first non-loopback IPv4 address by walking every network interface and each
 * of its addresses in the order the platform enumerates them.
 */
package com.dalritor.utility;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class GPSUtil {

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回 ""
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when there are no interfaces, so the null check
            // ends the loop and falls through to the empty result.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 and loopback addresses are skipped, and the first match wins, so with
                    // several active interfaces whichever is listed first is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // A failure during enumeration is only logged, and the caller still receives an empty
            // string.
            Utils.LogE("getLocalIpAddress: " + e);
        }
        return "";
    }
}
