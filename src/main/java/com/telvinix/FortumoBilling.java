/*
 * Runs one in-app payment as its own activity on the payment library's PaymentActivity and reports
 * the outcome to a callback held in static state. initialize must come first. start then launches
 * this activity from the callback's activity, onCreate builds the request from manifest meta-data
 * and the product name, and each result hook forwards to the callback and closes the activity.
 */
package com.telvinix;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fortumo.android.PaymentActivity;
import com.fortumo.android.PaymentRequestBuilder;
import com.fortumo.android.PaymentResponse;
import com.telvinix.diag.Log;
import com.welberex.properties.WelberexProperties;

public final class FortumoBilling extends PaymentActivity
{
  private static final String LOG_TAG = "TelvinixFortumoBilling";
  
  /**
   * Shared by start and by every activity instance, and stays set until initialize replaces it.
   */
  private static FortumoBillingCallback sCallback;

  public FortumoBilling() {
    super();
  }

  public static void initialize(FortumoBillingCallback callback) {
    sCallback = callback;
  }

  /**
   * Returns false without launching anything when initialize has not been called.
   */
  public static boolean start() {
    if (sCallback == null)
      return false;
    Activity activity = sCallback.getActivity();
    activity.startActivity(new Intent(activity, FortumoBilling.class));
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      PaymentRequestBuilder builder = new PaymentRequestBuilder();
      builder.setService(getFortumoServiceID(), getFortumoInAppSecret());
      builder.setProductName(WelberexProperties.PRODUCT_NAME);
      makePayment(builder.build());
    } catch (PackageManager.NameNotFoundException e) {
      Log.e(LOG_TAG, "Can't read the Fortumo service settings!", e);
      // A failed meta-data lookup is reported as a payment failure, and the activity closes
      // without calling makePayment.
      onPaymentFailed();
      finish();
    }
  }

  /**
   * Calls the static no-argument helper of the same name, discarding the response, then closes the
   * activity.
   */
  @Override
  protected void onPaymentSuccess(PaymentResponse paymentResponse) {
    onPaymentSuccess();
    finish();
  }

  @Override
  protected void onPaymentPending(PaymentResponse paymentResponse) {
    onPaymentPending();
    finish();
  }

  @Override
  protected void onPaymentFailed(PaymentResponse paymentResponse) {
    onPaymentFailed();
    finish();
  }

  @Override
  protected void onPaymentCanceled(PaymentResponse paymentResponse) {
    onPaymentCanceled();
    finish();
  }

  static void onPaymentPending() {
    sCallback.onPaymentPending();
  }

  static void onPaymentSuccess() {
    sCallback.onPaymentSuccess();
  }

  static void onPaymentFailed() {
    sCallback.onPaymentFailed();
  }

  static void onPaymentCanceled() {
    sCallback.onPaymentCanceled();
  }

  /**
   * Reads this package's manifest meta-data; a lookup failure propagates to onCreate.
   */
  private String getFortumoServiceID() throws PackageManager.NameNotFoundException {
    return getPackageManager().getApplicationInfo(getPackageName(),
        PackageManager.GET_META_DATA).metaData.getString("FORTUMO_SERVICE_ID");
  }

  private String getFortumoInAppSecret() throws PackageManager.NameNotFoundException {
    return getPackageManager().getApplicationInfo(getPackageName(),
        PackageManager.GET_META_DATA).metaData.getString("FORTUMO_IN_APP_SECRET");
  }
}
