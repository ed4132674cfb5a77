/*
 * Tests the power-ups panel on its own. The bomb and magnify counters show a free count with an
 * "x" and no coin icon, or, with none free, the price with its coin icon. Separate flags hide or
 * show the bomb button and enable or disable each power-up.
 */
package com.alvolor.guesscelebandroid.fragments.powerups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.ScreensTest;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerUpsTest {

    @Test
    public void freeBombsShowAsACountWithoutTheCoin() {
        PowerUpsFragment powerUps = ScreensTest.show(new PowerUpsFragment());
        View view = powerUps.getView();

        // free bombs on hand show as a count without the coin, none as the price with it
        powerUps.updateBombCount(3, 60);
        powerUps.updateMagnifyCount(0, 90);
        assertEquals("3x", ((TextView) view.findViewById(R.id.fragment_powerUps_bomb_coin_textView)).getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.fragment_powerUps_bomb_coin_imageView).getVisibility());
        assertEquals("90", ((TextView) view.findViewById(R.id.fragment_powerUps_magnify_coin_textView)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_powerUps_magnify_coin_imageView).getVisibility());
    }

    @Test
    public void visibleAndEnabledFlagsShowAndEnableThePowerUps() {
        PowerUpsFragment powerUps = ScreensTest.show(new PowerUpsFragment());
        // Hiding uses INVISIBLE, not GONE.
        powerUps.setPowerUpsVisible(false);
        assertEquals(View.INVISIBLE, powerUps.getBombButton().getVisibility());
        powerUps.setPowerUpsVisible(true);
        assertEquals(View.VISIBLE, powerUps.getBombButton().getVisibility());

        powerUps.setBombEnabled(false);
        powerUps.setMagnifyEnabled(false);
        // A false OR means both buttons are disabled; the AND check after re-enabling means both
        // are enabled again.
        assertFalse(powerUps.getBombButton().isEnabled() || powerUps.getMagnifyButton().isEnabled());
        powerUps.setBombEnabled(true);
        powerUps.setMagnifyEnabled(true);
        assertTrue(powerUps.getBombButton().isEnabled() && powerUps.getMagnifyButton().isEnabled());
    }
}
