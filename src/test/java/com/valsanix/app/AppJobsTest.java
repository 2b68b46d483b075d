package com.valsanix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valsanix.app.activity.splash.SplashActivity;
import com.valsanix.app.activity.tourlist.TourListActivity;
import com.valsanix.stubs.host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the tour list side of the app, each started where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    private final Host host = new Host();

    @Before
    public void setUp() throws Exception {
        Host.startServer();
        Host.install();
    }

    static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                text.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    @Test
    public void startGoesFromSplashToTheServersTours() {
        assertTrue(host.launch() instanceof SplashActivity);
        TourListActivity list = host.runUntil(TourListActivity.class, 20000);
        String shown = text(list.findViewById(R.id.listContainer));
        for (String title : new String[]{"Savannah Squares", "Riverfront Hunt", "Charleston After Dark",
                "Gibbes Gallery Beacons", "Charleston Gardens"}) {
            assertTrue(title + " in\n" + shown, shown.contains(title));
        }
        assertEquals(1, host.started.size() - 1);
    }
}
