/*
 * Callbacks for push events: posted, opened, dismissed, and actions taken or handled. The opened
 * and action-handled callbacks return a boolean to the caller.
 */
package $;

public interface PushListener {
    void onPushPosted(com.urbanairship.push.f push);

    void onPushAction(com.urbanairship.push.f push, com.urbanairship.push.e detail);

    boolean onPushOpened(com.urbanairship.push.f push);

    void onPushDismissed(com.urbanairship.push.f push);

    boolean onPushActionHandled(com.urbanairship.push.f push, com.urbanairship.push.e detail);
}
