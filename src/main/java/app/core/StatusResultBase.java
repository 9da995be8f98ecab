package app.core;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

/**
 * Base class for API implementations that only need to return a status result to the caller.
 */
abstract class StatusResultBase extends StatusApiCall {
    /**
     * Result holder bound to this call.
     */
    protected final ResultHolder
            resultHolder = new CallResultHolder(this);

    /**
     * Instantiates the task.
     *
     * @param client the client to bind this task with.
     */
    public StatusResultBase(GoogleApiClient client) {
        super(client);
    }

    /**
     * Creates a result carrying the given status and no data.
     *
     * @param status the status to use to create the Result.
     */
    @Override
    protected final ApiResult createFailedResult(Status status) {
        // Failed results carry only the status and null data. Callers must check the status before
        // reading data.
        return new StatusDataResult(status, null);
    }
}
