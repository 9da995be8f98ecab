/*
 * Collects listener registrations as a fluent builder and passes itself to an AudienceSink on
 * build. Each add method wraps the listener and its Executor in a new ScriptExecutor and stores it
 * in the HashSet for that kind, while setScheduler keeps a single AdScheduler. The static
 * accessors hand other package code the raw sets, which is how registered listeners are read back
 * out, and nothing in this class removes entries.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

public final class ListenerRegistry {
    /**
     * The sets are raw and hold ScriptExecutor wrappers, not the listeners themselves. Because
     * each add call builds a new wrapper, whether adding the same listener twice gives one entry
     * or two depends on ScriptExecutor's equals and hashCode.
     */
    private final Set adListeners = new HashSet();
    private final Set contentListeners = new HashSet();
    private final Set dataListeners = new HashSet();
    private final Set impressionListeners = new HashSet();
    private final Set listeners = new HashSet();
    private final Set messageListeners = new HashSet();
    private final Set networkListeners = new HashSet();
    private final Set pendingListeners = new HashSet();
    private final Set resultListeners = new HashSet();
    private final Set rewardCallbacks = new HashSet();
    private final Set sessionListeners = new HashSet();
    /**
     * The only single-valued slot: it is null until setScheduler is called, and each later call
     * replaces the previous scheduler instead of adding to it.
     */
    private AdScheduler scheduler;
    private final Set stateListeners = new HashSet();
    private final Set trackListeners = new HashSet();
    private final Set videoListeners = new HashSet();

    /**
     * Each accessor returns the live set, not a copy, so changes made through it show up in the
     * registry and in anything else holding the same set.
     */
    static Set getMessageListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.messageListeners;
    }

    static Set getResultListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.resultListeners;
    }

    static Set getTrackListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.trackListeners;
    }

    static Set getRewardCallbacks(ListenerRegistry listenerRegistry) {
        return listenerRegistry.rewardCallbacks;
    }

    static Set getNetworkListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.networkListeners;
    }

    static Set getDataListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.dataListeners;
    }

    static AdScheduler getScheduler(ListenerRegistry listenerRegistry) {
        return listenerRegistry.scheduler;
    }

    static Set getAdListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.adListeners;
    }

    static Set getVideoListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.videoListeners;
    }

    static Set getContentListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.contentListeners;
    }

    static Set getStateListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.stateListeners;
    }

    static Set getSessionListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.sessionListeners;
    }

    static Set getImpressionListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.impressionListeners;
    }

    static Set getListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.listeners;
    }

    static Set getPendingListeners(ListenerRegistry listenerRegistry) {
        return listenerRegistry.pendingListeners;
    }

    /**
     * Every add method returns this so registrations can be chained; iterating a HashSet yields
     * entries in no registration order, so listeners of one kind have no ordering among
     * themselves.
     */
    public final ListenerRegistry addAdListener(AdEventListener onAdEventListener, Executor executor) {
        this.adListeners.add(new ScriptExecutor(onAdEventListener, executor));
        return this;
    }

    public final ListenerRegistry addVideoListener(VideoEventListener onVideoEventListener, Executor executor) {
        this.videoListeners.add(new ScriptExecutor(onVideoEventListener, executor));
        return this;
    }

    public final ListenerRegistry addContentListener(ContentEventListener onContentEventListener, Executor executor) {
        this.contentListeners.add(new ScriptExecutor(onContentEventListener, executor));
        return this;
    }

    public final ListenerRegistry addStateListener(StateChangedListener onStateChangedListener, Executor executor) {
        this.stateListeners.add(new ScriptExecutor(onStateChangedListener, executor));
        return this;
    }

    public final ListenerRegistry addSessionListener(SessionListener onSessionListener, Executor executor) {
        this.sessionListeners.add(new ScriptExecutor(onSessionListener, executor));
        return this;
    }

    public final ListenerRegistry addImpressionListener(ImpressionListener onImpressionListener, Executor executor) {
        this.impressionListeners.add(new ScriptExecutor(onImpressionListener, executor));
        return this;
    }

    public final ListenerRegistry addTrackListener(TrackListener onTrackListener, Executor executor) {
        this.trackListeners.add(new ScriptExecutor(onTrackListener, executor));
        return this;
    }

    public final ListenerRegistry addMessageListener(MessageHandler trackingThread, Executor executor) {
        this.messageListeners.add(new ScriptExecutor(trackingThread, executor));
        return this;
    }

    public final ListenerRegistry addResultListener(ResultListener onResultListener, Executor executor) {
        this.resultListeners.add(new ScriptExecutor(onResultListener, executor));
        return this;
    }

    public final ListenerRegistry addRewardListener(RewardCallback rewardCallback, Executor executor) {
        this.rewardCallbacks.add(new ScriptExecutor(rewardCallback, executor));
        return this;
    }

    public final ListenerRegistry addNetworkListener(NetworkListener onNetworkListener, Executor executor) {
        this.networkListeners.add(new ScriptExecutor(onNetworkListener, executor));
        return this;
    }

    public final ListenerRegistry addDataListener(DataListener onDataListener, Executor executor) {
        this.dataListeners.add(new ScriptExecutor(onDataListener, executor));
        return this;
    }

    /**
     * Passing null clears a scheduler set earlier.
     */
    public final ListenerRegistry setScheduler(AdScheduler adSchedulerListener) {
        this.scheduler = adSchedulerListener;
        return this;
    }

    /**
     * The registry itself, not a snapshot of its sets, is passed to AudienceSink together with a
     * null second argument.
     */
    public final AudienceSink build() {
        return new AudienceSink(this, null);
    }
}
