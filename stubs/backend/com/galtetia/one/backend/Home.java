/*
 * Part of the stand-in for the app's servers (see Server).
 */
package com.galtetia.one.backend;

import okhttp3.mockwebserver.MockResponse;

final class Home implements Server.Area {

    private final Store store;

    Home(Store store) {
        this.store = store;
    }

    @Override
    public MockResponse answer(Call call) {
        return null;
    }
}
