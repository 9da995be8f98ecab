/*
 * Holds per-renderer track mapping results as arrays indexed by renderer. These cover names, track
 * types, group collections, mixed-MIME adaptation support and a support table indexed by renderer,
 * group and track. getAdaptiveSupport picks the tracks a renderer handles and takes the lowest
 * adaptive-support bits among them. That value is further capped when the tracks' sample MIME
 * types differ. Indices are not checked beyond Java's own array bounds.
 */
package app.core;

import java.util.Arrays;

public final class TrackGroupInfo {

  private final String[] rendererNames;
  private final int[] rendererTrackTypes;
  private final TrackGroup[] trackGroups;
  /**
   * Indexed [renderer][group][track]. The low three bits hold a track's support level, and the
   * bits under mask 0x18 hold its adaptive support.
   */
  private final int[][][] trackSupport;
  private final int[] mixedMimeTypeAdaptationSupport;
  private final TrackGroup unassociatedTrackGroup;

  /* package */ TrackGroupInfo(
      String[] rendererNames,
      int[] rendererTrackTypes,
      TrackGroup[] trackGroups,
      int[] mixedMimeTypeAdaptationSupport,
      int[][][] trackSupport,
      TrackGroup unassociatedTrackGroup) {
    this.rendererNames = rendererNames;
    this.rendererTrackTypes = rendererTrackTypes;
    this.trackGroups = trackGroups;
    this.trackSupport = trackSupport;
    this.mixedMimeTypeAdaptationSupport = mixedMimeTypeAdaptationSupport;
    this.unassociatedTrackGroup = unassociatedTrackGroup;
  }

  /**
   * Returns the raw value with both support and adaptive bits, leaving masking to the caller.
   */
  public final int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
    return trackSupport[rendererIndex][groupIndex][trackIndex];
  }

  public final int getTrackType(int rendererIndex) {
    return rendererTrackTypes[rendererIndex];
  }

  public final TrackGroup getTrackGroup(int rendererIndex) {
    return trackGroups[rendererIndex];
  }

  public final int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
    // The track count comes from the group, so trackSupport must have at least that many entries
    // for this group.
    int trackCount = trackGroups[rendererIndex].get(groupIndex).length;
    int[] supportedTracks = new int[trackCount];
    int count = 0;
    // Every track in the group is examined; a value of 4 in the low three support bits marks it as
    // handled, and 3 as exceeding the renderer's capabilities, taken only when asked for.
    for (int j = 0; j < trackCount; j++) {
      int support = trackSupport[rendererIndex][groupIndex][j] & 7;
      if (support == 4 || (includeCapabilitiesExceededTracks && support == 3)) {
        supportedTracks[count] = j;
        count++;
      }
    }
    // Trims the array to the number of matched tracks.
    supportedTracks = Arrays.copyOf(supportedTracks, count);
    String firstMimeType = null;
    boolean trackMimeTypesVary = false;
    int trackNumber = 0;
    // Starting at 16 caps the result: a masked value of 24 still yields 16, and with no matched
    // tracks 16 is returned unchanged.
    int adaptiveSupport = 16;
    int k = 0;
    while (k < supportedTracks.length) {
      int trackIndex = supportedTracks[k];
      String trackMimeType = trackGroups[rendererIndex].get(groupIndex).getFormat(trackIndex).sampleMimeType;
      int nextTrackNumber = trackNumber + 1;
      // The first matched track sets the reference MIME type, and each later one is compared with
      // it. For example, types A, A, B set trackMimeTypesVary to true.
      if (trackNumber != 0) {
        trackMimeTypesVary |= !StringUtils.equal(firstMimeType, trackMimeType);
      } else {
        firstMimeType = trackMimeType;
      }
      // The adaptive support bits are read at the matched track's index.
      adaptiveSupport = Math.min(adaptiveSupport, trackSupport[rendererIndex][groupIndex][trackIndex] & 0x18);
      k++;
      trackNumber = nextTrackNumber;
    }
    // For example, masked values 16 and 8 give 8. If the types vary and the renderer's mixed
    // support is 0, the result becomes 0.
    if (trackMimeTypesVary) {
      return Math.min(adaptiveSupport, mixedMimeTypeAdaptationSupport[rendererIndex]);
    }
    return adaptiveSupport;
  }

  public final TrackGroup getUnmappedGroup() {
    return unassociatedTrackGroup;
  }
}
