/*
 * Wraps a raw license byte array and decodes it once, at construction, through LicenseDecoder.
 * Expiry, limit and validity are all answered from that decoded result. If decoding fails, the
 * result is null, so isValid should be checked before the other getters.
 */
package exchange;

import license.LicenseData;
import license.LicenseDecoder;
import util.HexUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LicenseKey {
    public static final LicenseKey DEFAULT;

    static {
        DEFAULT = new LicenseKey(new byte[80]);
    }

    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static double toRatio(int limit) {
        // Scales the limit by 25.6, so a limit of 5 becomes 128.0.
        double ratio = limit * 25.6;
        return ratio;
    }


    private final byte[] data;
    private final LicenseData parsed;

    public LicenseKey(byte[] data) {
        this.data = data;
        this.parsed = parse();
    }

    private LicenseData parse() {
        try {
            return LicenseDecoder.decode(this.data);
        } catch (Exception e) {
            // Any decode failure, such as a wrong length or a bad checksum, is swallowed here and
            // leaves parsed null.
            return null;
        }
    }

    public Date getExpirationDate() {
        return this.parsed.getExpirationDate();
    }

    public int getLimit() {
        return this.parsed.getLimit();
    }

    public double getScaledLimit() {
        return LicenseKey.toRatio(getLimit());
    }

    public boolean isExpired() {
        // A key counts as expired only when its expiry is strictly earlier than the current clock
        // time in milliseconds.
        final boolean expired = getExpirationDate().getTime() < System.currentTimeMillis();
        return expired;
    }

    public boolean isValid() {
        return parsed != null;
    }

    @Override
    public String toString() {
        return HexUtil.toHex(this.data, 16);
    }
}
