/*
 * Holds the fields decoded from a license: customer ID, expiry date, chip ID, attributes and a
 * numeric limit, all set once in the constructor. Equality compares customer, expiry, chip ID and
 * attributes but ignores the limit. toString prints the chip ID in hex and leaves out the limit
 * and the attributes.
 */
package license;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Objects;

public class LicenseData {
    public static final Charset CHARSET_UTF8 = Charset.forName("UTF-8");
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    final String customerId;
    final Date expirationDate;
    final long authorizedChipId;
    /**
     * Raw Map, so its key and value types are unchecked.
     */
    final Map attributes;
    final int limit;

    public LicenseData(String customerId, Date expirationDate, long authorizedChipId, Map attributes, int limit) {
        this.customerId = customerId;
        this.expirationDate = expirationDate;
        this.authorizedChipId = authorizedChipId;
        this.attributes = attributes;
        this.limit = limit;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LicenseData)) {
            return false;
        }
        LicenseData other = (LicenseData) o;
        // customerId is dereferenced directly, so it must be non-null on this side. Expiry and
        // attributes go through Objects.equals and may be null on either side.
        return (this.customerId.equals(other.customerId)) && (Objects.equals(this.expirationDate, other.expirationDate)) && (this.authorizedChipId == other.authorizedChipId) && (Objects.equals(this.attributes, other.attributes));
    }

    public Date getExpirationDate() {
        return this.expirationDate;
    }

    public int getLimit() {
        return this.limit;
    }

    @Override
    public String toString() {
        return "{ customerID: " + this.customerId + ", expirationDate: " + this.expirationDate + ", authorizedChipID: " + Long.toHexString(this.authorizedChipId) + "}";
    }
}
