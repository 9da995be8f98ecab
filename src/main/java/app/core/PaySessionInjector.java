package app.core;

import com.galtetia.one.activity.BaseActivity;

/**
 * Sets the pay session store of a screen from the object graph.
 */
public final class PaySessionInjector {

    private PaySessionInjector() {
    }

    public static void injectPaySession(BaseActivity instance, PaySessionStore paySession) {
        instance.setPaySessionStore(paySession);
    }
}
