/*
 * Smoke test of the launch screen. Once the order strip loads, each button opens its screen: three
 * dialog fragments found by tag, and the bag activity through the next started intent.
 */
package com.pelbelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.pelbelia.chatroom.R;
import com.pelbelia.chatroom.ui.activity.dispatch.LiveSpatchActivity;
import com.pelbelia.main.activity.BagActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherShowsStripAndEachButtonOpensItsScreen() {
        ActivityController<LiveSpatchActivity> controller = Robolectric.buildActivity(LiveSpatchActivity.class).setup();
        LiveSpatchActivity activity = controller.get();
        LinearLayout cards = activity.findViewById(R.id.ll_order_cards);
        // stream_18 has six hall orders in the seed; the strip draws five.
        waitUntil(() -> cards.getChildCount() == 5);

        activity.findViewById(R.id.btn_host_pending).performClick();
        assertNotNull(dialogFragment(activity, "LiveHostPendingDialog"));
        activity.findViewById(R.id.btn_game_maoshe).performClick();
        assertNotNull(dialogFragment(activity, "LiveGameMaoshe"));
        activity.findViewById(R.id.btn_game_maomao).performClick();
        assertNotNull(dialogFragment(activity, "LiveGameMaoMao"));
        activity.findViewById(R.id.btn_bag).performClick();
        // Robolectric records started activities rather than launching them, so the intent is read
        // back from the shadow.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BagActivity.class.getName(), next.getComponent().getClassName());
        // Teardown sits at the end of the method, so it runs only when every assertion above
        // passes.
        controller.pause().stop().destroy();
    }
}
