/*
 * Holds one track of a track group for a given renderer and reads that track's format once, in the
 * constructor. Subclasses define the priority and decide whether two holders share a group.
 */
package app.core;

abstract class AbstractTrackHolder {
	public final int trackIndex;
	public final TrackGroup2 group;
	public final int rendererIndex;
	public final TrackFormat format;

	public abstract int getPriority();

	public AbstractTrackHolder(int rendererIndex, TrackGroup2 trackGroup, int trackIndex) {
		this.rendererIndex = rendererIndex;
		group = trackGroup;
		this.trackIndex = trackIndex;
		format = trackGroup.getFormat(trackIndex);
	}

	public abstract boolean isSameGroup(AbstractTrackHolder trackHolder);
}
