/*
 * Checks under Robolectric that the manifest's application class starts, that its onCreate set up
 * the shared Gson and handed itself to Utils, and that a layout's resources inflate.
 */
package com.draletia.driver;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.draletia.driver.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildChainTest {

    @Test
    public void manifestNamesMyApplicationWhoseOnCreateRanAndLayoutsInflate() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertNotNull(MyApplication.getGlobalGson());
        // Same object, so Utils.getApp serves the running application.
        assertSame(app, Utils.getApp());
        View login = LayoutInflater.from(app).inflate(R.layout.activity_login, null);
        assertNotNull(login.findViewById(R.id.tv_title));
    }
}
