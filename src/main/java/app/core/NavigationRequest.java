/*
 * Describes one navigation: a fixed action ID plus optional NavOptions and an argument Bundle,
 * both of which can still be changed through setters. The shorter constructors chain to the
 * three-argument one and leave omitted options or arguments null.
 */
package app.core;

import android.os.Bundle;

import androidx.navigation.NavOptions;

public final class NavigationRequest {
    private final int actionId;
    private Bundle arguments;
    private NavOptions navOptions;

    /**
     * Equivalent to new NavigationRequest(i, null, null).
     */
    public NavigationRequest(int i) {
        this(i, null);
    }

    public Bundle getArguments() {
        return this.arguments;
    }

    public int getActionId() {
        return this.actionId;
    }

    public NavOptions getNavOptions() {
        return this.navOptions;
    }

    public void setArguments(Bundle bundle) {
        this.arguments = bundle;
    }

    public void setNavOptions(NavOptions options) {
        this.navOptions = options;
    }

    public NavigationRequest(int i, NavOptions options) {
        this(i, options, null);
    }

    public NavigationRequest(int i, NavOptions options, Bundle bundle) {
        this.actionId = i;
        this.navOptions = options;
        this.arguments = bundle;
    }
}
