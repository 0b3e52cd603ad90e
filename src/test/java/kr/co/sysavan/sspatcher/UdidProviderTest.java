/*
 * Checks that UdidProvider creates a non-empty id and stores it both in the sspatcheruid file
 * under sysavan/.common and as the inter-process value SSUDID.ssudid, returning the same id on
 * repeated calls.
 */
package kr.co.sysavan.sspatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.text.TextUtils;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class UdidProviderTest {

    @Test
    public void makesOneIdAndKeepsIt() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String udid = UdidProvider.getUdid(ctx);
        assertFalse(TextUtils.isEmpty(udid));
        assertEquals(udid, FileUtils.readString(new File(FileUtils.getFile("sysavan/.common"), "sspatcheruid")));
        assertEquals(udid, SSInterProcessDataProvider.getString(ctx, "SSUDID.ssudid"));
        assertEquals(udid, UdidProvider.getUdid(ctx));

        // Clearing the private static cache by reflection forces getUdid to reload, and it must
        // return the stored id rather than make a new one.
        Field cached = UdidProvider.class.getDeclaredField("cachedUdid");
        cached.setAccessible(true);
        cached.set(null, null);
        assertEquals(udid, UdidProvider.getUdid(ctx));
    }
}
