/*
 * Robolectric tests for AdLoadTask that idle the main looper after run before checking the
 * callback. One test expects an ad to be loaded. The other expects an empty unit id to be logged
 * once under tag i90, with message RewardedAd.load and an IllegalStateException, and neither
 * callback method to be called.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import ads.AdLoadFailure;
import ads.AdLoadRequest;

@RunWith(RobolectricTestRunner.class)
public class AdLoadTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private Object loaded;
    private AdLoadFailure failure;

    private final AdLoadCallback callback = new AdLoadCallback() {
        @Override
        public void onAdLoaded(Object ad) {
            loaded = ad;
        }

        @Override
        public void onAdFailedToLoad(AdLoadFailure error) {
            failure = error;
        }
    };

    @Test
    public void runHandsTheLoadedAdToTheCallback() {
        new AdLoadTask(context, "rewarded-unit", new AdLoadRequest.Builder(), callback).run();
        // Drains the paused main looper, so anything run posted there executes before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(loaded);
        assertNull(failure);
    }

    @Test
    public void emptyUnitIdIsReportedAsRewardedAdLoad() {
        new AdLoadTask(context, "", new AdLoadRequest.Builder(), callback).run();
        shadowOf(Looper.getMainLooper()).idle();

        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("i90");
        assertEquals(1, reports.size());
        assertEquals("RewardedAd.load", reports.get(0).msg);
        assertTrue(reports.get(0).throwable instanceof IllegalStateException);
        assertNull(loaded);
        // The failure callback stays null as well: the error goes to the log, not to
        // onAdFailedToLoad.
        assertNull(failure);
    }
}
