package net2;

public class AddressUtil {
    private AddressUtil() {
    }

    /**
     * 
     * @param bytes
     *            an IPv4 address (4-bytes length)
     * @return true if all bytes of the address are 0
     */
    public static boolean isZero(byte[] bytes) {
        // Input that is not 4 bytes fails the assertion when assertions are enabled and otherwise
        // returns false. Null input throws.
        if (bytes.length == 4) {
            for (byte b : bytes) {
                if (b != 0) {
                    return false;
                }
            }
            return true;
        } else {
            assert false;
            return false;
        }
    }
}
