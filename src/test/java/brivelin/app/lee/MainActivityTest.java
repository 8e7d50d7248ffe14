package brivelin.app.lee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.startServer(TestApp.WWW);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startsWithToolbarUrlFieldButtonsAndTheServedConfig() {
        MainActivity activity = TestApp.startMain().get();
        assertNotNull(activity.findViewById(R.id.main_act_toolbar));
        assertNotNull(activity.getActionBar());
        assertNotNull(activity.urlBar);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_input_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.download_input_go).getVisibility());
        assertTrue(MainActivity.isPurchasing);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_promotion).getVisibility());
        assertEquals("Video Player", ((TextView) activity.findViewById(R.id.app_promotion_title)).getText().toString());
    }
}
