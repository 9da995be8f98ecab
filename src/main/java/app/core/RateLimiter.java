package app.core;

/**
 * A flexible throttler.
 */
public final class RateLimiter {

    private long minInterval;
    private final Object lock = new Object();
    /**
     * Starting at Long.MIN_VALUE lets the first tryAcquire pass for any non-negative interval.
     */
    private long lastAllowedTime = Long.MIN_VALUE;

    public RateLimiter(long minInterval) {
        this.minInterval = minInterval;
    }
    /**
    Sets a new minimum interval between {@code tryAcquire} calls that can result in {@code true}.
    @param millis new minimum interval between {@code tryAcquire} calls that can result in
          {@code true}.
    */
    public final void setMinInterval(long millis){
        synchronized (lock){
            minInterval=millis;        
        }
    }
    
    /**
     * Checks if the minimum interval has passed since the last allowed call.
     * <p> If true, the current time is recorded as the time of the last allowed call.
     *
     * @return a boolean representing if the method call is allowed
     */
    public final boolean tryAcquire() {
        // With interval 100 and a pass at 1000, the next pass needs a clock reading of at least
        // 1100; rejected calls do not move the window.
        synchronized (lock) {
            long currentTime = AdSdkTracing.getClock().currentTime();
            if (lastAllowedTime + minInterval <= currentTime) {
                lastAllowedTime = currentTime;
                return true;
            } else {
                return false;
            }
        }
    }

}
