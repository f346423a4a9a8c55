/*
 * Checks two simple screens: the tip shows the text passed in its tips extra and closes on OK, and
 * the coupons screen shows its title and closes from its back area.
 */
package com.bradelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bradelor.standin.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TipAndCouponsTest {
    /**
     * Neither test reads request history, so the Backend is only started once for the class and
     * never reset here.
     */
    @BeforeClass
    public static void server() {
        Backend.ensureStarted();
    }

    @Test
    public void tipShowsItsTextAndOkCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipActivity.class).putExtra("tips", "Hall 9 opens at 9:00");
        TipActivity tip = Robolectric.buildActivity(TipActivity.class, intent).setup().get();
        assertEquals("Hall 9 opens at 9:00", ((TextView) tip.findViewById(R.id.tv_tips)).getText().toString());
        tip.findViewById(R.id.tv_ok).performClick();
        // Tapping OK must call finish(), which is what makes isFinishing() true.
        assertTrue(tip.isFinishing());
    }

    @Test
    public void couponsBackCloses() {
        CouponsActivity coupons = Robolectric.buildActivity(CouponsActivity.class).setup().get();
        assertEquals("Coupons", ((TextView) coupons.findViewById(R.id.tvTitle)).getText().toString());
        coupons.findViewById(R.id.llLeft).performClick();
        // Tapping llLeft closes the coupons screen.
        assertTrue(coupons.isFinishing());
    }
}
