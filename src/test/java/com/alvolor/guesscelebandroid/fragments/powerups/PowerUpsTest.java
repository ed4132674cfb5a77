package com.alvolor.guesscelebandroid.fragments.powerups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.fragments.ScreensTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerUpsTest {

    @Test
    public void showsCountsOrPricesAndReportsTaps() {
        PowerUpsFragment powerUps = ScreensTest.show(new PowerUpsFragment());
        List<String> taps = new ArrayList<>();
        powerUps.setPowerUpsListener(new PowerUpsFragment.PowerUpsListener() {
            @Override public void onMagnifyClick() { taps.add("magnify"); }
            @Override public void onBombClick() { taps.add("bomb"); }
        });
        View view = powerUps.getView();

        // free bombs on hand show as a count without the coin, none as the price with it
        powerUps.updateBombCount(3, 60);
        powerUps.updateMagnifyCount(0, 90);
        assertEquals("3x", ((TextView) view.findViewById(R.id.fragment_powerUps_bomb_coin_textView)).getText().toString());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.fragment_powerUps_bomb_coin_imageView).getVisibility());
        assertEquals("90", ((TextView) view.findViewById(R.id.fragment_powerUps_magnify_coin_textView)).getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.fragment_powerUps_magnify_coin_imageView).getVisibility());

        powerUps.getBombButton().performClick();
        powerUps.getMagnifyButton().performClick();
        assertEquals(List.of("bomb", "magnify"), taps);

        // the flag means disabled: the button stops taking taps and its parts fade
        powerUps.setBombEnabled(true);
        assertFalse(powerUps.getBombButton().isEnabled());
        assertEquals(0.5f, view.findViewById(R.id.fragment_powerUps_bomb_icon_imageView).getAlpha(), 0f);
        powerUps.setBombEnabled(false);
        assertTrue(powerUps.getBombButton().isEnabled());
    }
}
