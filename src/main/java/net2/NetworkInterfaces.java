/*
 * Finds a local network interface by scanning the platform's interface list, either by exact
 * display name or by a VLAN number. findVlan builds three strings from the number once. It then
 * tests each interface first by a suffix of its system name and then by a pattern on its
 * lowercased display name. The first interface that passes either test is returned, and null when
 * none does.
 */
package net2;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public final class NetworkInterfaces {
    public static NetworkInterface findByDisplayName(String name) throws SocketException {
        Enumeration<NetworkInterface> iter = NetworkInterface.getNetworkInterfaces();
        while (iter.hasMoreElements()) {
           NetworkInterface ni = iter.nextElement();
           // Exact, case-sensitive comparison; the first match in enumeration order wins, and null
           // means no interface had that display name.
           if (name.equals(ni.getDisplayName())) {
              return ni;
           }
        }
        return null;
    }

    public static NetworkInterface findVlan(int vlan) throws SocketException {
        String vlanId = String.valueOf(vlan);
        String vlanName = "vlan"+String.valueOf(vlan);
        String spacedName = "vlan "+String.valueOf(vlan);

        Enumeration<NetworkInterface> iter = NetworkInterface.getNetworkInterfaces();
        while (iter.hasMoreElements()) {
           NetworkInterface ni = iter.nextElement();
           if (matchesName(ni, vlanId) || matchesLabel(ni, vlanName, spacedName)) {
              return ni;
           }
        }
        return null;
    }

    protected static boolean matchesName(NetworkInterface ni, String vlanId) {
        // Suffix match: for vlan 12, a name ending in ".12" or "vlan12" matches, "eth12" does not.
        return ni.getName().endsWith("." + vlanId) || ni.getName().endsWith("vlan" + vlanId);
    }

    protected static boolean matchesLabel(NetworkInterface ni, String vlanName, String spacedName) {
        // Lowercased first, so "VLAN 12" in a display name also matches; "vlan 123" does not.
        String displayName = ni.getDisplayName().toLowerCase();
        return displayName.matches(".*(" + vlanName + "|" + spacedName + ")(\\D.*)?");
    }
}
