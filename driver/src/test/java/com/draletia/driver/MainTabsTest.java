/*
 * Logs a newly created driver in and checks that the supply list is the first screen shown. It
 * then taps the delivery tab and the My tab in turn, settling after each tap so the fragment has
 * loaded before its views are checked. Page index 1 of the ViewPager confirms the delivery tab.
 * The My fragment's name field must show the name the driver was created with, and the supply list
 * must be hidden by then.
 */
package com.draletia.driver;

import static com.draletia.driver.TestServer.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.draletia.driver.activity.MainActivity;
import com.draletia.driver.fragment.MyFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void afterLoginEachOfTheThreeTabsOpens() throws Exception {
        String phone = TestServer.newDriver("赵师傅");
        MainActivity main = TestServer.login(phone, "pw");
        assertEquals("货源大厅", ((TextView) main.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(main.findViewById(R.id.rv_supply).isShown());

        tap(main, R.id.rb_tab_delivery);
        TestServer.settle();
        // findViewById is generic here, so the result is assigned as a ViewPager without a cast.
        ViewPager pages = main.findViewById(R.id.view_pager);
        assertTrue(pages.isShown());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(main.findViewById(R.id.b_publish).isShown());

        tap(main, R.id.rb_tab_my);
        TestServer.settle();
        assertTrue(main.findViewById(R.id.b_login_out).isShown());
        TextView name = TestServer.viewOf(main, MyFragment.class).findViewById(R.id.tv_name);
        assertEquals("赵师傅", name.getText().toString());
        assertTrue(!main.findViewById(R.id.rv_supply).isShown());
    }
}
