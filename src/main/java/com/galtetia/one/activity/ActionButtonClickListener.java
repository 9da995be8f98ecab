/*
 * Action-button handler installed once service specs arrive: it first applies the activity's
 * tracking and redirect-or-back step, then runs the service action for those specs.
 */
package com.galtetia.one.activity;

import android.view.View;

class ActionButtonClickListener implements View.OnClickListener {
    final ShowActionButtonTask task;

    ActionButtonClickListener(ShowActionButtonTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.callback.activity.onActionButtonClicked(v);
        task.callback.activity.handleServiceAction(task.specs);
    }
}
