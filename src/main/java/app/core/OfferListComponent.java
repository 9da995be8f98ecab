/*
 * Dagger Android injector for OfferListActivity; the nested Builder is the AndroidInjector.Factory
 * type that produces it.
 */
package app.core;

import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.OffersDetailView;

public interface OfferListComponent extends dagger.android.AndroidInjector<OffersDetailView.OfferListActivity> {

    interface Builder extends dagger.android.AndroidInjector.Factory<OffersDetailView.OfferListActivity> { }
}
