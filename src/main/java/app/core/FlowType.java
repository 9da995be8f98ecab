package app.core;

/**
 * How the account sign-in runs: in the app, through the server, or through the authorization
 * page.
 */
public enum FlowType {
    NATIVE_FLOW,
    SERVER_FLOW,
    AUTHORIZATION_FLOW
}
