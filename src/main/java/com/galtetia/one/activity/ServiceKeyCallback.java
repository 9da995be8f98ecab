/*
 * Receives the service specs fetched in OrderSuccessActivity.onCreate. On error it hides the
 * spinner and shows the action button with the default label, which leaves the activity as its
 * click handler. On success it posts a ShowActionButtonTask to the UI thread, which relabels and
 * rewires the button from the specs.
 */
package com.galtetia.one.activity;

import app.core.Logger;

import android.view.View;

import com.galtetia.one.android.R;
import app.core.ResultCallback;
import com.galtetia.one.model.GaltetiaOneErrorResponse;
import com.galtetia.one.model.ServiceKeySpecs;
import com.galtetia.one.ui.i18n.Dictionary;

class ServiceKeyCallback implements ResultCallback<ServiceKeySpecs, GaltetiaOneErrorResponse> {
    final OrderSuccessActivity activity;

    ServiceKeyCallback(OrderSuccessActivity orderSuccessActivity) {
        activity = orderSuccessActivity;
    }

    @Override
    public void onError(GaltetiaOneErrorResponse error) {
        activity.loadingView.setVisibility(View.GONE);
        activity.actionButton.setVisibility(View.VISIBLE);
        activity.actionButton.setText(Dictionary.translate(R.string.order_success_button_submit));
    }

    @Override
    public void onSuccess(ServiceKeySpecs response) {
        Logger.debug("", "");
        activity.runOnUiThread(new ShowActionButtonTask(this, response));
    }
}
