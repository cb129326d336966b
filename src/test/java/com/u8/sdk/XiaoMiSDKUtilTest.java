/*
 * Tests the preference helper's set, get and remove over the "share_date" shared preferences file,
 * using the Robolectric application context. The helper supports five value types, each of which
 * must read back unchanged and be gone after removal. A double is neither stored nor read back,
 * and an empty key is ignored by removal.
 */
package com.u8.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class XiaoMiSDKUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTypeRoundTripsAndIsRemoved() {
        // Each row pairs a key with a value of one supported type. The matching default has the
        // same type, so the read picks the same type.
        Object[][] values = {{"s", "x"}, {"i", 7}, {"b", true}, {"f", 1.5f}, {"l", 9L}};
        Object[] defaults = {"", 0, false, 0f, 0L};
        for (int i = 0; i < values.length; i++) {
            String key = (String) values[i][0];
            XiaoMiSDKUtil.setParam(context, key, values[i][1]);
            assertEquals(values[i][1], XiaoMiSDKUtil.getParam(context, key, defaults[i]));
            XiaoMiSDKUtil.removeParam(context, key);
            assertEquals(defaults[i], XiaoMiSDKUtil.getParam(context, key, defaults[i]));
        }
        // An empty file confirms that each remove deleted its key rather than leaving a default
        // behind.
        assertEquals(0, context.getSharedPreferences("share_date", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void unsupportedTypeIsSkippedAndReadAsNull() {
        XiaoMiSDKUtil.setParam(context, "d", 2.5d);
        // The read returns null rather than the given default, and nothing is written.
        assertNull(XiaoMiSDKUtil.getParam(context, "d", 0d));
        assertEquals(0, context.getSharedPreferences("share_date", Context.MODE_PRIVATE).getAll().size());
    }

    @Test
    public void emptyKeyRemovesNothing() {
        XiaoMiSDKUtil.setParam(context, "", "kept");
        XiaoMiSDKUtil.removeParam(context, "");
        // The empty key was stored by setParam, so "kept" shows that removeParam skipped it.
        assertEquals("kept", XiaoMiSDKUtil.getParam(context, "", "gone"));
    }
}
