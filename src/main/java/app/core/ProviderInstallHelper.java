/*
 * Runs SecurityProviderInstaller.installIfNeeded and turns the outcome into a code: 0 on success,
 * 1 for GooglePlayServicesRepairableException and 2 for GooglePlayServicesNotAvailableException.
 * Any other exception propagates.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

class ProviderInstallHelper
{
    static int installProvider(Context context)
    {
        try
        {
            SecurityProviderInstaller.installIfNeeded(context);
            return 0;
        }
        catch (GooglePlayServicesRepairableException unused)
        {
            return 1;
        }
        catch (GooglePlayServicesNotAvailableException unused)
        {
            return 2;
        }
    }
}
