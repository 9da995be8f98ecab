package app.core

/** What the BNPL web flow asks of the app, or tells it, while its pages load. */
sealed class BnplWebEvent {
    /** The page wants a signed-in user; after sign-in the flow continues at returnPath. */
    class SignInRequested(val returnPath: String) : BnplWebEvent()

    class SignUpRequested(val returnPath: String) : BnplWebEvent()

    object LoadingStarted : BnplWebEvent()

    object LoadingFinished : BnplWebEvent()
}
