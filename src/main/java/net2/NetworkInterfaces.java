package net2;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkInterfaces {
    /**
     * Exact, case-sensitive display-name match. Returns the first hit in enumeration order, or
     * null if none matches.
     */
    public static NetworkInterface findByDisplayName(String name) throws SocketException {
        Enumeration<NetworkInterface> iter = NetworkInterface.getNetworkInterfaces();
        while (iter.hasMoreElements()) {
           NetworkInterface ni = iter.nextElement();
           if (name.equals(ni.getDisplayName())) {
              return ni;
           }
        }
        return null;
    }

    /**
     * Checks the name suffix first, then the display name. The first interface that matches either
     * check wins.
     */
    public static NetworkInterface findVlan(int vlan) throws SocketException {
        String vid1 = String.valueOf(vlan);
        String vid2 = "vlan"+String.valueOf(vlan);
        String vid3 = "vlan "+String.valueOf(vlan);

        Enumeration<NetworkInterface> iter = NetworkInterface.getNetworkInterfaces();
        while (iter.hasMoreElements()) {
           NetworkInterface ni = iter.nextElement();
           if (matchesName(ni, vid1) || matchesLabel(ni, vid2, vid3)) {
              return ni;
           }
        }
        return null;
    }

    protected static boolean matchesName(NetworkInterface ni, String vid1) {
        // Suffix match: for vlan 12, a name ending in ".12" or "vlan12" matches, "eth12" does not.
        return ni.getName().endsWith("." + vid1) || ni.getName().endsWith("vlan" + vid1);
    }

    protected static boolean matchesLabel(NetworkInterface ni, String vid2, String vid3) {
        // Lowercased first, so "VLAN 12" in a display name also matches; "vlan 123" does not.
        String displayName = ni.getDisplayName().toLowerCase();
        return displayName.matches(".*(" + vid2 + "|" + vid3 + ")(\\D.*)?");
    }
}
