/*
 * Snapshot of the track selections and their formats for one period, compared index by index
 * through isEquivalentAt.
 */
package app.core;

public final class SelectionState {
    public final TrackGroups timeline;
    public final TrackSelections positions;
    public final Object periodUid;
    public final FormatHolder[] formats;

    public SelectionState(TrackGroups timeline, TrackSelections positions, Object periodUid, FormatHolder[] formats) {
        this.timeline = timeline;
        this.positions = positions;
        this.periodUid = periodUid;
        this.formats = formats;
    }

    /**
     * Two states match at an index when both the selection and the format there are equal under
     * MediaUtil.areEqual; a null other state never matches.
     */
    public final boolean isEquivalentAt(SelectionState selectionState, int index) {
        if (selectionState == null) {
            return false;
        }
        return MediaUtil.areEqual(this.positions.get(index), selectionState.positions.get(index)) && MediaUtil.areEqual(this.formats[index], selectionState.formats[index]);
    }
}
