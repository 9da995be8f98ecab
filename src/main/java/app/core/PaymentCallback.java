package app.core;

import android.os.Bundle;

import com.galtetia.one.model.GaltetiaOneErrorResponse;

/**
 * Outcome of a purchase: the hosted checkout page must be opened (onCheckout), the order needs no
 * checkout and is confirmed (onSkipCheckout), or the purchase failed (onError).
 */
public interface PaymentCallback {
    void onError(GaltetiaOneErrorResponse errorResponse);

    void onCheckout(Bundle data);

    void onSkipCheckout(Bundle data);
}
