/*
 * Declares six callbacks, each taking the reporting MediationBannerAdapter; one also takes a
 * ResultEvent and one takes two strings.
 */
package app.core;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

/**
 * Callbacks reported by a mediation banner adapter.
 */
@Deprecated
public
interface MediationBannerListener {

	void a(MediationBannerAdapter mediationBannerAdapter);

	void d(MediationBannerAdapter mediationBannerAdapter);

	void f(MediationBannerAdapter mediationBannerAdapter);

	void l(MediationBannerAdapter mediationBannerAdapter);

	void o(MediationBannerAdapter mediationBannerAdapter, ResultEvent resultEvent);

	void p(MediationBannerAdapter mediationBannerAdapter, String firstValue, String secondValue);
}
