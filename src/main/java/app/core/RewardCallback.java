/*
 * Callback that receives either a failure pair or a possibly null reward result.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RewardCallback {

    void onFailure(@NonNull Pair3 errorPair);

    void onSuccess(@Nullable ResultHolder rewardInfo);
}
