/*
 * Runs on the UI thread once service specs arrive. It hides the activity's spinner, shows the
 * action button with the label from the specs, and swaps its click handler for one that tracks the
 * tap and then runs the specs' service action.
 */
package com.galtetia.one.activity;

import android.view.View;

import com.galtetia.one.model.ServiceKeySpecs;

class ShowActionButtonTask implements Runnable {
    final ServiceKeyCallback callback;
    final ServiceKeySpecs specs;

    ShowActionButtonTask(ServiceKeyCallback serviceKeyCallback, ServiceKeySpecs serviceKeySpecs) {
        callback = serviceKeyCallback;
        specs = serviceKeySpecs;
    }

    @Override
    public void run() {
        callback.activity.loadingView.setVisibility(View.GONE);
        callback.activity.actionButton.setVisibility(View.VISIBLE);
        callback.activity.actionButton.setText(specs.getLabel());
        callback.activity.actionButton.setOnClickListener(new ActionButtonClickListener(this));
    }
}
