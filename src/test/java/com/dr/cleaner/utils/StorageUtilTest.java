/*
 * Checks StorageUtil's 1024-based sizes. convertStorage picks the largest unit the value reaches,
 * printing bytes as a whole number and larger units with one decimal. convertStorageSize gives the
 * same result split into a float value and a suffix.
 */
package com.dr.cleaner.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilTest {

    @Test
    public void sizesTakeTheLargestWholeUnit() {
        assertEquals("1023 B", StorageUtil.convertStorage(1023));
        assertEquals("1.0 KB", StorageUtil.convertStorage(1024));
        assertEquals("1.0 MB", StorageUtil.convertStorage(1024 * 1024));
        // 1023 MB is below 1024 MB, so it stays in MB. 1536 MB is 1.5 × 1024 MB, which gives "1.5
        // GB".
        assertEquals("1023.0 MB", StorageUtil.convertStorage(1023L * 1024 * 1024));
        assertEquals("1.0 GB", StorageUtil.convertStorage(1024L * 1024 * 1024));
        assertEquals("1.5 GB", StorageUtil.convertStorage(1536L * 1024 * 1024));
    }

    @Test
    public void storageSizeIsValueAndSuffix() {
        // 1572864 is 1.5 × 1024 × 1024, so it gives 1.5 with suffix MB. 500 stays in bytes.
        StorageSize size = StorageUtil.convertStorageSize(1572864);
        assertEquals(1.5f, size.value, 0f);
        assertEquals("MB", size.suffix);
        size = StorageUtil.convertStorageSize(500);
        assertEquals(500f, size.value, 0f);
        assertEquals("B", size.suffix);
    }
}
