/*
 * Produces a sequence of integer ids and matching string request ids. generateNewId must be called
 * first; after that, getId and getRequestId return the current values.
 */
package app.core;

public final class PrefixedIdGenerator {
    private final int mStartId;
    private final int mIdIncrement;
    private final String mPrefix;
    private int mCurrentId;
    private String mCurrentRequestId;

    public PrefixedIdGenerator(int projectId, int startId, int idIncrement) {
        // Integer.MIN_VALUE as the project id means no prefix; for example, projectId 7 gives the
        // prefix "7/".
        mPrefix = (projectId != Integer.MIN_VALUE) ? projectId + "/" : "";
        mStartId = startId;
        mIdIncrement = idIncrement;
        // Integer.MIN_VALUE marks that no id has been generated yet, which checkIdGenerated relies
        // on.
        mCurrentId = Integer.MIN_VALUE;
        mCurrentRequestId = "";
    }

    private final void checkIdGenerated() {
        if (mCurrentId == Integer.MIN_VALUE) {
            throw new IllegalStateException(
                    "generateNewId() must be called before retrieving ids.");
        }
    }

    public final int getId() {
        checkIdGenerated();
        return mCurrentId;
    }

    public final String getRequestId() {
        checkIdGenerated();
        return mCurrentRequestId;
    }

    public final void generateNewId() {
        if (mCurrentId == Integer.MIN_VALUE) {
            mCurrentId = mStartId;
        } else {
            // Example: startId 100 and increment 5 give 100, 105, 110; with prefix "7/" the
            // request ids are "7/100", "7/105", "7/110".
            mCurrentId += mIdIncrement;
        }
        mCurrentRequestId = mPrefix + mCurrentId;
    }
}
