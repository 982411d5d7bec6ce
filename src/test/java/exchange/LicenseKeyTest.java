/*
 * Checks LicenseKey: DEFAULT passes validation yet reports itself expired with a zero limit and
 * zero scaled limit, while a 79-byte key and an 80-byte key whose byte 10 is 1 both fail
 * validation.
 */
package exchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LicenseKeyTest {

    @Test
    void defaultKeyIsValidAndExpired() {
        assertTrue(LicenseKey.DEFAULT.isValid());
        assertTrue(LicenseKey.DEFAULT.isExpired());
        assertEquals(0, LicenseKey.DEFAULT.getLimit());
        assertEquals(0.0, LicenseKey.DEFAULT.getScaledLimit());
    }

    @Test
    void malformedKeysAreInvalid() {
        assertFalse(new LicenseKey(new byte[79]).isValid());
        final byte[] broken = new byte[80];
        broken[10] = 1;
        assertFalse(new LicenseKey(broken).isValid());
    }
}
