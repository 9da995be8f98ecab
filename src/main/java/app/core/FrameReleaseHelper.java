package app.core;

import android.content.Context;
import android.view.Display;
import android.view.Surface;

/**
 * Controls whether output frames should be dropped or skipped depending on the current playback
 * speed, and handles synchronizing frame release with VSYNC.
 */
public final class FrameReleaseHelper {

  private final DisplayHelper displayHelper;
  private final VSyncSampler vsyncSampler;

  private final FrameRateEstimator frameRateEstimator;

  private long vsyncDuration;
  private long vsyncOffset;
  private int frameRateStrategy;

  private Surface surface;
  private float playbackSpeed;
  private float targetFrameRate;
  private float reportedFrameRate;
  private float appliedFrameRate;

  private long lastOutputTimeNs;
  private boolean started;

  private long frameCount;
  private long previousFrameCount;
  private long lastSampleFrameCount;
  private long baseTimeNs;

  /**
   * Constructs an instance.
   *
   * @param context A context from the application owning the window in which playback should occur.
   */
  public FrameReleaseHelper(Context context) {
    if (context != null) {
      context = context.getApplicationContext();
      // Tries the display-manager helper first, then the window-manager one; both may yield null.
      DisplayHelper displayHelper = DisplayManagerHelper.create(context);
      if (displayHelper == null) {
        displayHelper = WindowManagerHelper.create(context);
      }
      this.displayHelper = displayHelper;
      // vsyncSampler is non-null whenever displayHelper is, which onStarted and onStopped rely on.
      vsyncSampler = displayHelper != null ? VSyncSampler.getInstance() : null;
    } else {
      displayHelper = null;
      vsyncSampler = null;
    }
    frameRateEstimator = new FrameRateEstimator();
    // This value marks an unknown VSYNC duration and offset until a display refresh rate is
    // applied.
    vsyncDuration = -9223372036854775807L;
    vsyncOffset = -9223372036854775807L;
    targetFrameRate = -1f;
    playbackSpeed = 1f;
    frameRateStrategy = 0;
  }

  /**
   * Updates the VSYNC duration and offset of {@code helper} from the refresh rate of {@code
   * display}, or clears them if there is no display.
   */
  public static void updateDisplayRefreshRate(FrameReleaseHelper helper, Display display) {
    if (display != null) {
      // At 60 Hz this gives 16,666,666 ns and an offset of 13,333,332 ns, so frames are released
      // that far ahead of the chosen VSYNC.
      helper.vsyncDuration = (long) (1E09 / display.getRefreshRate());
      // 80%.
      helper.vsyncOffset = helper.vsyncDuration * 80 / 100;
    } else {
      helper.vsyncDuration = -9223372036854775807L;
      helper.vsyncOffset = -9223372036854775807L;
    }
  }

  /** Should be called when playback is started. */
  public void onStarted() {
    started = true;
    resetSampling();
    if (displayHelper != null) {
      // getClass throws on a null sampler, failing here before addObserver.
      vsyncSampler.getClass();
      vsyncSampler.addObserver();
      displayHelper.register(new DisplayChangeListener(this));
    }
    // With retry false, the surface is only touched if starting changed the rate to apply.
    applySurfaceFrameRate(/* retry= */ false);
  }

  /** Should be called when playback is temporarily stopped or paused. */
  public void onStopped() {
    started = false;
    if (displayHelper != null) {
      displayHelper.unregister();
      vsyncSampler.getClass();
      vsyncSampler.removeObserver();
    }
    clearSurfaceFrameRate();
  }

  /**
   * Sets the current output surface.
   *
   * @param surface The surface.
   */
  public void setSurface(Surface surface) {
    if (true == surface instanceof PlaceholderVideoSurface) {
      // A placeholder surface is treated as no surface.
      surface = null;
    }
    if (this.surface == surface) {
      return;
    }
    // The outgoing surface is set back to rate 0 before being replaced.
    clearSurfaceFrameRate();
    this.surface = surface;
    // Retry forces the rate onto the new surface even when it equals the last applied value.
    applySurfaceFrameRate(/* retry= */ true);
  }

  /**
   * Sets the change frame rate strategy for the surface.
   *
   * @param frameRateStrategy The strategy.
   */
  public void setFrameRateStrategy(int frameRateStrategy) {
    if (this.frameRateStrategy == frameRateStrategy) {
      return;
    }
    // Integer.MIN_VALUE as the strategy turns off all surface frame-rate calls.
    this.frameRateStrategy = frameRateStrategy;
    applySurfaceFrameRate(/* retry= */ true);
  }

  /**
   * Sets the playback speed. This updates the frame rate for the current video format taking into
   * account the playback speed.
   *
   * @param playbackSpeed The playback speed to use.
   */
  public void setPlaybackSpeed(float playbackSpeed) {
    this.playbackSpeed = playbackSpeed;
    // Release spacing depends on speed, so earlier samples no longer predict release times.
    resetSampling();
    applySurfaceFrameRate(/* retry= */ false);
  }

  /** Sets the target frame rate for video. */
  public void setTargetFrameRate(float targetFrameRate) {
    this.targetFrameRate = targetFrameRate;
    // The target rate is used until the estimator syncs again.
    frameRateEstimator.reset();
    updateSurfaceFrameRate();
  }

  /** Should be called when the a frame is rendered. */
  public void onNextFrame(long presentationTimeUs) {
    // A set lastSampleFrameCount means adjustReleaseTime ran since the last reset, so its output
    // becomes the base for the next prediction.
    if (lastSampleFrameCount != -1L) {
      previousFrameCount = lastSampleFrameCount;
      baseTimeNs = lastOutputTimeNs;
    }
    frameCount++;
    // Converts microseconds to nanoseconds.
    frameRateEstimator.onNextFrame(presentationTimeUs * 1000);
    updateSurfaceFrameRate();
  }

  /**
   * Called to notify the frame releaser that it should be flushed.
   *
   * <p>After calling this method, the frame releaser expects the next rendered frame to not be part
   * of a contiguous frame sequence, meaning the frame rate will re-evaluated.
   */
  public void flush() {
    resetSampling();
  }

  /**
   * Adjusts the provided release time and frame time for the current conditions.
   *
   * @param unadjustedReleaseTimeNs The unadjusted release time, in nanoseconds and in the same time
   *     base as {@link System#nanoTime()}.
   * @return The adjusted release time, in nanoseconds and in the same time base as {@link
   *     System#nanoTime()}.
   */
  public long adjustReleaseTime(long unadjustedReleaseTimeNs) {
    long releaseTime = unadjustedReleaseTimeNs;
    if (previousFrameCount != -1L && frameRateEstimator.isSynced()) {
      // With base 1,000,000,000 ns, 33,333,333 ns frames, two frames since base and speed 1, the
      // candidate is 1,066,666,666 ns.
      long candidateReleaseTime =
          baseTimeNs
              + (long)
                  ((frameRateEstimator.getFrameDurationNs() * (frameCount - previousFrameCount))
                      / playbackSpeed);
      // Within 20 ms the predicted time is used; a larger gap means the timeline jumped, so
      // sampling restarts.
      if (Math.abs(unadjustedReleaseTimeNs - candidateReleaseTime) <= 20_000_000) {
        releaseTime = candidateReleaseTime;
      } else {
        resetSampling();
      }
    }
    lastSampleFrameCount = frameCount;
    lastOutputTimeNs = releaseTime;
    // Without a sampler or a known refresh rate, no VSYNC snapping is done.
    if (vsyncSampler == null || vsyncDuration == -9223372036854775807L) {
      return releaseTime;
    }
    long sampledVsyncTime = vsyncSampler.sampledVsyncTimeNs;
    if (sampledVsyncTime == -9223372036854775807L) {
      return releaseTime;
    }
    // Find the timestamp of the closest VSYNC. This is the timestamp that is the nearest to the
    // sampled vsync timestamp, with an integer number of vsync intervals between the two
    // timestamps.
    long snappedTime =
        sampledVsyncTime
            + (vsyncDuration * ((releaseTime - sampledVsyncTime) / vsyncDuration));
    long snappedBeforeTime;
    long snappedAfterTime;
    // Division truncates toward zero, so snappedTime can land on either side of releaseTime; both
    // branches cover that.
    if (releaseTime <= snappedTime) {
      snappedBeforeTime = snappedTime - vsyncDuration;
      snappedAfterTime = snappedTime;
    } else {
      snappedBeforeTime = snappedTime;
      snappedAfterTime = snappedTime + vsyncDuration;
    }
    // Snap to the nearest of the VSYNC timestamps before and after the release time.
    long snappedReleaseTime =
        snappedAfterTime - releaseTime >= releaseTime - snappedBeforeTime
            ? snappedBeforeTime
            : snappedAfterTime;
    // With VSYNC at 0 and period 16,666,666, release 40,000,000 snaps to 33,333,332, ties going
    // earlier, and returns 20,000,000 after the offset.
    return snappedReleaseTime - vsyncOffset;
  }

  private void applySurfaceFrameRate(boolean retry) {
    // Needs API 30, a real surface and a strategy other than Integer.MIN_VALUE.
    if (DeviceInfo.SDK_INT < 30 || surface == null
        || frameRateStrategy == Integer.MIN_VALUE) {
      // We either don't have a surface set, or we're not using real surface frame rate APIs.
      return;
    }
    // Rate 0 applies while stopped or when no rate is reported; otherwise the reported rate is
    // scaled by speed, so 30 fps at 2x applies 60.
    float surfaceFrameRate =
        started && reportedFrameRate != -1f ? reportedFrameRate * playbackSpeed : 0f;
    if (!retry && appliedFrameRate == surfaceFrameRate) {
      // Turns out that the surface frame rate doesn't need to be changed.
      return;
    }
    appliedFrameRate = surfaceFrameRate;
    SurfaceFrameRate.setFrameRate(surface, surfaceFrameRate);
  }

  private void clearSurfaceFrameRate() {
    if (DeviceInfo.SDK_INT < 30 || surface == null
        || frameRateStrategy == Integer.MIN_VALUE
        || appliedFrameRate == 0) {
      return;
    }
    appliedFrameRate = 0;
    SurfaceFrameRate.setFrameRate(surface, 0f);
  }

  private void updateSurfaceFrameRate() {
    if (DeviceInfo.SDK_INT < 30 || surface == null) {
      return;
    }
    // A synced estimate takes priority over the target rate.
    float frameRate =
        frameRateEstimator.isSynced()
            ? frameRateEstimator.getFrameRate()
            : targetFrameRate;
    if (frameRate == reportedFrameRate) {
      return;
    }

    boolean shouldUpdate = true;
    if (frameRate != -1f) {
      if (reportedFrameRate != -1f) {
        // After at least 5 s of matching frames while synced, a 0.02 fps change counts; otherwise
        // 1 fps. Going from 30 to 29.97 updates only in the precise case.
        float minimumDifference =
            this.frameRateEstimator.isSynced()
                    && this.frameRateEstimator.getMatchingFrameDurationSumNs() >= 5_000_000_000L
                ? MINIMUM_MATCHING_FRAME_RATE_DIFFERENCE_FOR_PRECISE_ESTIMATION
                : MINIMUM_MATCHING_FRAME_RATE_DIFFERENCE;
        shouldUpdate = Math.abs(frameRate - reportedFrameRate) >= minimumDifference;
      }
    } else if (this.frameRateEstimator.getFramesWithoutSyncCount()
        < MINIMUM_FRAMES_WITHOUT_SYNC_TO_CLEAR_FRAME_RATE) {
      // Clearing to unknown waits until 30 frames have passed without sync.
      shouldUpdate = false;
    }

    if (shouldUpdate) {
      reportedFrameRate = frameRate;
      applySurfaceFrameRate(/* retry= */ false);
    }
  }

  private void resetSampling() {
    frameCount = 0;
    // -1 marks that no base frame exists, disabling prediction until the next sample.
    previousFrameCount = -1L;
    lastSampleFrameCount = -1L;
  }

  // Minimum frame rate difference to update the surface frame rate.
  private static final float MINIMUM_MATCHING_FRAME_RATE_DIFFERENCE = 1f;

  // Minimum frame rate difference to update the surface frame rate for precise estimations.
  private static final float MINIMUM_MATCHING_FRAME_RATE_DIFFERENCE_FOR_PRECISE_ESTIMATION = 0.02f;

  // Minimum number of frames without sync required to clear the frame rate.
  private static final int MINIMUM_FRAMES_WITHOUT_SYNC_TO_CLEAR_FRAME_RATE = 30;
}
