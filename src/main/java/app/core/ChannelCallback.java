/*
 * Callback that reports the success or failure of a channel operation, with its id and channel
 * info.
 */
package app.core;

public interface ChannelCallback {

    void onSuccess(String id, ChannelInfo channelInfo);

    void onFailure(String id, ChannelInfo channelInfo, ChannelError error);
}
