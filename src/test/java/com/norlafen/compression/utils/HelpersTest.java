/*
 * Tests small helpers. It checks that BlockCodec puts a 4-byte flag header before the data and
 * parses it back. It checks that LocationHelper picks the newest last-known location among the
 * enabled providers. It also checks the text helpers for replacing, comparing and Base64 encoding.
 */
package com.norlafen.compression.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void blockCodecParsesWhatItEncodes() {
        byte[] block = BlockCodec.encodeBlock(0x01020304, new byte[]{9, 8, 7});
        // The flags are written big-endian in front of the data, so 0x01020304 becomes bytes 1, 2,
        // 3, 4.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 9, 8, 7}, block);
        BlockCodec.EncodedBlock parsed = BlockCodec.parseBlock(block);
        assertEquals(0x01020304, parsed.getFlags());
        assertArrayEquals(new byte[]{9, 8, 7}, parsed.getData());
        // Three bytes cannot hold the 4-byte header, so parsing gives null.
        assertNull(BlockCodec.parseBlock(new byte[]{1, 2, 3}));
    }

    @Test
    public void getLocationGivesTheNewestOfTheEnabledProviders() {
        Context context = RuntimeEnvironment.getApplication();
        LocationHelper.init(context);
        // No provider has been enabled yet, so there is no location.
        assertNull(LocationHelper.getLocation());
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location older = new Location(LocationManager.GPS_PROVIDER);
        older.setTime(1_000);
        Location newer = new Location(LocationManager.NETWORK_PROVIDER);
        newer.setTime(2_000);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, older);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, newer);
        // With both providers on, the later time, 2000, wins over 1000.
        assertEquals(2_000, LocationHelper.getLocation().getTime());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Turning the network provider off leaves only the GPS fix.
        assertEquals(1_000, LocationHelper.getLocation().getTime());
    }

    @Test
    public void stringHelpers() {
        assertEquals("a+b+c", StringReplacer.replaceText("a-b-c", "-", "+"));
        // The segment from the start marker through the end marker is removed, markers included,
        // which leaves both spaces around it.
        assertEquals("keep  text", StringReplacer.replaceSegment("keep <cut> text", "<", ">"));
        String unmarked = "no > markers <";
        // When the end marker comes before the start marker nothing is removed, and the same
        // String instance comes back.
        assertSame(unmarked, StringReplacer.replaceSegment(unmarked, "<", ">"));
        assertTrue(StringLookup.compareStrings("apple", "banana") < 0);
        assertEquals(0, StringLookup.compareStrings("same", "same"));
        // The UTF-8 bytes are Base64-encoded. The é takes two bytes, so six bytes become eight
        // characters with no padding.
        assertEquals("aMOpbGxv", StringEncoder.encodeString("h\u00e9llo"));
        // Four bytes leave two over a multiple of three, so the output ends in "==".
        assertEquals("AAEC/w==", StringEncoder.encodeBytes(new byte[]{0, 1, 2, (byte) 255}));
    }
}
