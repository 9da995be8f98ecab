/*
 * Requests the country list and the two-factor methods together through the service. Each response
 * that carries a list replaces the one held, and a missing body or list keeps the previous one.
 * The two callbacks share a two-slot counter: the first slot holds the requests still open and the
 * second the requests that failed. When the last request ends, loaded is set only if neither
 * failed, and the listener is posted to the main looper. Later calls without force, and calls with
 * a null service, skip the requests and only post the listener.
 */
package com.galtetia.login.dal.http;

import android.os.Handler;
import android.os.Looper;

import com.galtetia.login.dal.models.CountryCode;
import com.galtetia.login.dal.models.GaltetiaAccountLoginResponse;
import com.galtetia.login.dal.models.TwoFAMethod;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the two-factor configuration: the countries a phone number may come from and the
 * enrolment methods offered.
 */
public final class ConfigLoader {

    /**
     * Told on the main thread once both lists have been asked for, loaded or not.
     */
    public interface Listener {
        void onLoaded();
    }

    private List<CountryCode> countries = new ArrayList<>();
    private List<TwoFAMethod> methods = new ArrayList<>();
    /**
     * True only after a round in which both requests returned a body; after a partial failure it
     * stays false, so the next load sends both requests again.
     */
    private boolean loaded;

    public List<CountryCode> getCountries() {
        return countries;
    }

    public List<TwoFAMethod> getMethods() {
        return methods;
    }

    /**
     * Without force, a configuration already loaded is kept.
     */
    public void load(IServiceLogin service, final Listener listener, boolean force) {
        if (service == null || (loaded && !force)) {
            notifyLoaded(listener);
            return;
        }
        // Slot 0 holds the requests still open, starting at 2; slot 1 counts failures. A new array
        // is made for each call, so overlapping loads keep separate counts.
        final int[] pending = {2, 0};
        service.getCountryList().enqueue(new Step(pending, listener) {
            @Override
            void accept(GaltetiaAccountLoginResponse body) {
                if (body.getCountryCodeList() != null) {
                    countries = body.getCountryCodeList();
                }
            }
        });
        service.get2faMethods().enqueue(new Step(pending, listener) {
            @Override
            void accept(GaltetiaAccountLoginResponse body) {
                if (body.get2FaMethods() != null) {
                    methods = body.get2FaMethods();
                }
            }
        });
    }

    private void notifyLoaded(final Listener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onLoaded);
        }
    }

    /**
     * Declared as an inner class, not a static one, so that done can set the enclosing loader's
     * loaded flag.
     */
    private abstract class Step implements Callback<GaltetiaAccountLoginResponse> {
        private final int[] pending;
        private final Listener listener;

        Step(int[] pending, Listener listener) {
            this.pending = pending;
            this.listener = listener;
        }

        abstract void accept(GaltetiaAccountLoginResponse body);

        @Override
        public void onResponse(Call<GaltetiaAccountLoginResponse> call, Response<GaltetiaAccountLoginResponse> response) {
            if (response.body() != null) {
                accept(response.body());
            }
            // A response without a body counts as a failure, even though the call itself
            // completed.
            done(response.body() != null);
        }

        @Override
        public void onFailure(Call<GaltetiaAccountLoginResponse> call, Throwable t) {
            done(false);
        }

        private void done(boolean ok) {
            // The decrement and the final check run together under the lock on the shared array.
            // For example, the first request succeeds, so the count goes from 2 to 1. The second
            // then fails: failures become 1 and the count 0, so the listener is posted but loaded
            // stays false.
            synchronized (pending) {
                if (!ok) {
                    pending[1]++;
                }
                if (--pending[0] == 0) {
                    if (pending[1] == 0) {
                        loaded = true;
                    }
                    notifyLoaded(listener);
                }
            }
        }
    }
}
