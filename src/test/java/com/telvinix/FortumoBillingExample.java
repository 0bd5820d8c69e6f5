/*
 * Drives one payment from start to finish under Robolectric, and FortumoBillingTest reuses it. A
 * Game activity implementing the callback is handed to FortumoBilling.initialize, then start is
 * called. Robolectric only records the intent that start issues, so pay rebuilds the asked-for
 * screen itself, and the result comes back through the callback into Game.result. The steps must
 * run in this order: initialize, start, read the intent, build the screen.
 */
package com.telvinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part of a payment, with Robolectric as the Android host:
 * mvn -q test -Dtest=FortumoBillingExample
 */
@RunWith(RobolectricTestRunner.class)
public class FortumoBillingExample {

  /** The game's screen: it hands itself to FortumoBilling and hears the result. */
  public static class Game extends Activity implements FortumoBillingCallback {
    /**
     * Null until a callback fires; each outcome overwrites it, so after several payments only the
     * latest one shows.
     */
    String result;

    private void heard(String result) {
      this.result = result;
      System.out.println("Payment result: " + result);
    }

    /**
     * Returning itself makes the payment screen start from this activity, so its shadow records
     * the intent that pay reads.
     */
    public Activity getActivity() { return this; }
    public void onPaymentSuccess() { heard("success"); }
    public void onPaymentPending() { heard("pending"); }
    public void onPaymentFailed() { heard("failed"); }
    public void onPaymentCanceled() { heard("canceled"); }
  }

  /** Starts the payment from the game; the host then starts the screen it asked for. */
  static FortumoBilling pay(Game game) throws ClassNotFoundException {
    FortumoBilling.initialize(game);
    FortumoBilling.start();
    // Pops the recorded intent; if start launched nothing this is null and the next line throws
    // NullPointerException.
    Intent asked = shadowOf(game).getNextStartedActivity();
    Class<? extends Activity> screen =
        Class.forName(asked.getComponent().getClassName()).asSubclass(Activity.class);
    // setup runs create, start and resume with the intent, and the tests expect the result to be
    // reported by the time it returns; the cast fails unless the screen is a FortumoBilling.
    return (FortumoBilling) Robolectric.buildActivity(screen, asked).setup().get();
  }

  @Test
  public void run() throws ClassNotFoundException {
    pay(Robolectric.buildActivity(Game.class).setup().get());
  }
}
