/*
 * Scores one video track format against track selection parameters and decoder support bits so
 * that candidates can be ranked. The constructor derives every flag, index and score once from the
 * format, the support bits and the params. getSelectionEligibility reports 0, 1 or 2.
 * compareSupport ranks candidates by capability, constraints, MIME preference and decoder flags,
 * and compareQuality ranks them by bitrate and pixel count. isCompatibleWith decides whether two
 * candidates may be grouped.
 */
package app.core;

final class VideoFormatCandidate extends AbstractTrackHolder {

	private final TrackSelectionParams params;
	private final boolean hasFrameRate;
	private final boolean withinMinConstraints;
	private final boolean withinCapabilities;
	private final int bitrate;
	private final int pixelCount;
	private final int roleFlagMatchCount;
	private final boolean roleMatch;
	private final int preferredMimeTypeIndex;
	private final boolean usesPrimaryDecoder;
	private final boolean usesHardwareAcceleration;
	private final int codecPreferenceScore;
	private final int selectionEligibility;

	public VideoFormatCandidate(int rendererIndex, TrackGroup2 trackGroup, int trackIndex, TrackSelectionParams params, int support, int adaptiveSupport, boolean checkConstraints) {
		super(rendererIndex, trackGroup, trackIndex);
		this.params = params;
		boolean extendedSupport = params.extendedSupport;
		short supportMask;
		// The mask selects the support bits tested for top eligibility: 0x10 alone, or 0x10 and
		// 0x08 when extendedSupport is set.
		if (true != extendedSupport) {
			supportMask = 16;
		} else {
			supportMask = 24;
		}
		if (checkConstraints) {
			int formatWidth = format.width;
			float formatFrameRate = format.frameRate;
			boolean withinMax;
			// True when the frame rate is unknown (-1) or no larger than about 2.1e9; without
			// checkConstraints the flag is false.
			if (formatFrameRate == -1F || formatFrameRate <= 2.1474836E09F) {
				withinMax = true;
			} else {
				withinMax = false;
			}
			hasFrameRate = withinMax;
		} else {
			hasFrameRate = false;
		}
		// Every known dimension must be non-negative; -1 means unknown.
		boolean withinMin;
		// Without checkConstraints the candidate never counts as within the minimum constraints.
		if (checkConstraints) {
			int formatWidth = format.width;
			if (formatWidth == -1 || formatWidth >= 0) {
				int formatHeight = format.height;
				if (formatHeight == -1 || formatHeight >= 0) {
					float formatFrameRate = format.frameRate;
					if (formatFrameRate == -1F || formatFrameRate >= 0.0F) {
						int formatBitrate = format.bitrate;
						if (formatBitrate == -1 || formatBitrate >= 0) {
							withinMin = true;
						} else {
							withinMin = false;
						}
					} else {
						withinMin = false;
					}
				} else {
					withinMin = false;
				}
			} else {
				withinMin = false;
			}
		} else {
			withinMin = false;
		}
		withinMinConstraints = withinMin;
		withinCapabilities = Capabilities.isSupported(support, false);
		bitrate = format.bitrate;
		pixelCount = format.getPixelCount();
		roleFlagMatchCount = Integer.bitCount(0);
		int roleFlags = format.roleFlags;
		roleMatch = true;
		int matchIndex = Integer.MAX_VALUE;
		// Finds the first preferred MIME type equal to the format's. For example, preferences
		// [video/hevc, video/avc] and an avc format give 1, while no match or a null MIME type
		// leaves Integer.MAX_VALUE.
		for (int index = 0; index < params.preferredMimeTypes.size(); index++) {
			String mimeType = format.mimeType;
			if (mimeType != null && mimeType.equals(params.preferredMimeTypes.get(index))) {
				matchIndex = index;
				break;
			}
		}
		preferredMimeTypeIndex = matchIndex;
		// Bit 0x80 of support sets usesPrimaryDecoder and bit 0x40 sets usesHardwareAcceleration.
		usesPrimaryDecoder = (support & 0x80) == 128;
		usesHardwareAcceleration = (support & 0x40) == 64;
		String sampleMimeType = format.mimeType;
		int codecScore;
		if (sampleMimeType != null) {
			byte codecIndex = -1;
			// Maps the MIME type to a score: av01 gives 4, hevc 3, vp9 2, avc 1, and any other
			// type or null gives 0.
			switch (sampleMimeType) {
				default:
					break;
				case "video/avc":
					codecIndex = 3;
					break;
				case "video/x-vnd.on2.vp9":
					codecIndex = 2;
					break;
				case "video/hevc":
					codecIndex = 1;
					break;
				case "video/av01":
					codecIndex = 0;
					break;
			}
			if (codecIndex == 0) {
				codecScore = 4;
			} else if (codecIndex != 1) {
				if (codecIndex == 2) {
					codecScore = 2;
				} else if (codecIndex == 3) {
					codecScore = 1;
				} else {
					codecScore = 0;
				}
			} else {
				codecScore = 3;
			}
		} else {
			codecScore = 0;
		}
		codecPreferenceScore = codecScore;
		int eligibility = 0;
		// Eligibility is 0 unless support passes with exceedCapabilities allowed and either
		// hasFrameRate holds or exceedConstraints is set. It is 2 only when support also passes
		// without exceeding capabilities, both constraint flags hold, the bitrate is known and a
		// masked support bit is set; otherwise it is 1. For example, a fully qualifying format
		// with bitrate -1 drops to 1.
		if (Capabilities.isSupported(support, params.exceedCapabilities)) {
			if (!hasFrameRate && !params.exceedConstraints) {
				eligibility = 0;
			} else if (Capabilities.isSupported(support, false) && withinMinConstraints && hasFrameRate && format.bitrate != -1 && (supportMask & support) != 0) {
				eligibility = 2;
			} else {
				eligibility = 1;
			}
		}
		selectionEligibility = eligibility;
	}

	public static int compareQuality(VideoFormatCandidate first, VideoFormatCandidate second) {
		Ordering ordering;
		// The ordering depends only on the first candidate's flags, so swapping the arguments can
		// change the direction used.
		if (first.hasFrameRate && first.withinCapabilities) {
			ordering = Capabilities.valueOrdering();
		} else {
			ordering = Capabilities.valueOrdering().reversed();
		}
		// Bitrate is compared under the primary ordering first; pixel count, and then bitrate
		// again, use the chosen ordering.
		return ComparisonChain.start().compare(first.bitrate, second.bitrate, Capabilities.primaryOrdering()).compare(first.pixelCount, second.pixelCount, ordering).compare(first.bitrate, second.bitrate, ordering).result();
	}

	public static int compareSupport(VideoFormatCandidate first, VideoFormatCandidate second) {
		// Under the reversed natural ordering, a smaller preferredMimeTypeIndex, meaning an
		// earlier preference, ranks higher.
		ComparisonChain baseChain = ComparisonChain.start().compareBooleans(first.withinCapabilities, second.withinCapabilities).compareInt(first.roleFlagMatchCount, second.roleFlagMatchCount).compareBooleans(true, true).compareBooleans(first.hasFrameRate, second.hasFrameRate).compareBooleans(first.withinMinConstraints, second.withinMinConstraints).compare(first.preferredMimeTypeIndex, second.preferredMimeTypeIndex, Ordering.natural().reversed());
		boolean primaryDecoder = first.usesPrimaryDecoder;
		ComparisonChain chain = baseChain.compareBooleans(primaryDecoder, second.usesPrimaryDecoder);
		boolean hardwareAcceleration = first.usesHardwareAcceleration;
		chain = chain.compareBooleans(hardwareAcceleration, second.usesHardwareAcceleration);
		// The codec preference only counts when both decoder flags are set.
		if (primaryDecoder && hardwareAcceleration) {
			chain = chain.compareInt(first.codecPreferenceScore, second.codecPreferenceScore);
		}
		return chain.result();
	}

	@Override
	public final int getSelectionEligibility() {
		return selectionEligibility;
	}

	@Override
	public final boolean isCompatibleWith(AbstractTrackHolder other) {
		// The other holder must be a VideoFormatCandidate, or the cast throws ClassCastException.
		VideoFormatCandidate candidate = (VideoFormatCandidate)other;
		if (Util.areEqual(format.mimeType, candidate.format.mimeType)) {
			boolean allowMixed = params.mixedMimeTypeAdaptation;
			// Equal MIME types are always required; when mixedMimeTypeAdaptation is off, both
			// decoder flags must also match.
			if (allowMixed || usesPrimaryDecoder == candidate.usesPrimaryDecoder && usesHardwareAcceleration == candidate.usesHardwareAcceleration) {
				return true;
			}
		}
		return false;
	}
}
