/*
 * Checks how a payment's outcome reaches the game and that start refuses to run without a
 * callback, using FortumoBillingExample.pay each time. Left alone, PaymentActivity reports every
 * request as failed. The Paid shadow replaces makePayment so that a chosen result method is called
 * on the screen instead.
 */
package com.telvinix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequest;
import com.fortumo.android.PaymentResponse;
import com.telvinix.FortumoBillingExample.Game;

import java.util.function.BiConsumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FortumoBillingTest {
  /**
   * JUnit builds a new test instance for each test, so each test gets a fresh, resumed Game with
   * no result.
   */
  private final Game game = Robolectric.buildActivity(Game.class).setup().get();

  @Test
  public void unpaidPaymentIsReportedFailed() throws ClassNotFoundException {
    FortumoBilling screen = FortumoBillingExample.pay(game);
    assertEquals("failed", game.result);
    // The screen is expected to finish itself once it has passed the result on.
    assertTrue(screen.isFinishing());
  }

  @Test
  public void startBeforeInitializeLaunchesNothing() {
    // With a null callback, start must return false and open no screen.
    FortumoBilling.initialize(null);
    assertFalse(FortumoBilling.start());
    assertNull(shadowOf(game).getNextStartedActivity());
  }

  @Test
  @Config(shadows = Paid.class)
  public void paidResultsReachTheCallback() throws ClassNotFoundException {
    // Set before pay, because the shadow reads this field only when setup reaches makePayment;
    // each new value changes the outcome of the next payment.
    Paid.answer = FortumoBilling::onPaymentSuccess;
    assertTrue(FortumoBillingExample.pay(game).isFinishing());
    assertEquals("success", game.result);
    Paid.answer = FortumoBilling::onPaymentPending;
    // The same game serves all three payments, so each check sees only the newest result.
    FortumoBillingExample.pay(game);
    assertEquals("pending", game.result);
    Paid.answer = FortumoBilling::onPaymentCanceled;
    FortumoBillingExample.pay(game);
    assertEquals("canceled", game.result);
  }

  /** Test code alone: makes the billing stand-in answer as the payment service would. */
  @Implements(PaymentActivity.class)
  public static class Paid extends ShadowActivity {
    /**
     * Static because Robolectric creates the shadow itself and the test cannot hand it values; if
     * unset, makePayment throws NullPointerException.
     */
    static BiConsumer<FortumoBilling, PaymentResponse> answer;
    @RealObject PaymentActivity real;

    @Implementation
    protected void makePayment(PaymentRequest request) {
      // Calls the screen's own result method with an empty response, so the failed answer in
      // PaymentActivity never runs.
      answer.accept((FortumoBilling) real, new PaymentResponse());
    }
  }
}
