package com.telvinix;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentResponse;

// Built against an unresolved properties module: every member fails at run time.
public final class FortumoBilling extends PaymentActivity
{
  private static final String LOG_TAG = "TelvinixFortumoBilling";
  
  /**
   * One static slot shared by every instance; initialize is the only declared member that takes a
   * callback.
   */
  private static FortumoBillingCallback sCallback;

  /**
   * Constructing this activity throws Error, so onCreate and the payment overrides below are never
   * reached through a normal launch.
   */
  public FortumoBilling() {
    super();
    throw new Error("Unresolved compilation problems: \n\tThe import com.welberex.properties cannot be resolved\n\tWelberexProperties cannot be resolved\n");
  }

  public static void initialize(FortumoBillingCallback callback) {
    throw new Error("Unresolved compilation problem: \n");
  }

  public static boolean start() {
    throw new Error("Unresolved compilation problem: \n");
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    throw new Error("Unresolved compilation problem: \n\tWelberexProperties cannot be resolved\n");
  }

  @Override
  protected void onPaymentSuccess(PaymentResponse paymentResponse) {
    throw new Error("Unresolved compilation problem: \n");
  }

  @Override
  protected void onPaymentPending(PaymentResponse paymentResponse) {
    throw new Error("Unresolved compilation problem: \n");
  }

  @Override
  protected void onPaymentFailed(PaymentResponse paymentResponse) {
    throw new Error("Unresolved compilation problem: \n");
  }

  @Override
  protected void onPaymentCanceled(PaymentResponse paymentResponse) {
    throw new Error("Unresolved compilation problem: \n");
  }

  /**
   * These static no-argument overloads differ from the protected overrides only by taking no
   * PaymentResponse.
   */
  static void onPaymentPending() {
    throw new Error("Unresolved compilation problem: \n");
  }

  static void onPaymentSuccess() {
    throw new Error("Unresolved compilation problem: \n");
  }

  static void onPaymentFailed() {
    throw new Error("Unresolved compilation problem: \n");
  }

  static void onPaymentCanceled() {
    throw new Error("Unresolved compilation problem: \n");
  }

  private String getFortumoServiceID() throws PackageManager.NameNotFoundException {
    throw new Error("Unresolved compilation problem: \n");
  }

  private String getFortumoInAppSecret() throws PackageManager.NameNotFoundException {
    throw new Error("Unresolved compilation problem: \n");
  }
}
