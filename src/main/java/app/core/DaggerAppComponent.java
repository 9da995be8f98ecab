/*
 * Builds the app's dependency graph by hand and hands it to screens, to the application and to
 * BaseAuthManager. AppComponentImpl fills all of its provider fields in initialize, during
 * construction: subcomponent factories, a main network chain (Gson, OkHttp, Retrofit, API service,
 * login repository), the pay session store, and a separate marketplace chain. Screens are injected
 * through a DispatchingAndroidInjector that looks up the runtime class of the object in the map
 * from activityInjectorFactories. The factory found there builds a small subcomponent whose inject
 * sets the android injector, the pay session and, for some screens, a view model factory or order
 * summary data. View models come from viewModelFactory, which wraps the class-to-provider map of
 * viewModelClassMap. Builder requires an AppModule before build and supplies a default
 * NetworkModule.
 */
package app.core;

import com.google.gson.Gson;
import com.galtetia.one.GaltetiaOneApp;
import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.activity.AccountCountrySelectionActivity;
import com.galtetia.one.activity.AccountLanguageSelectionActivity;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.CountrySelectionActivity;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.activity.HomeActivity;
import com.galtetia.one.activity.NotificationActivity;
import com.galtetia.one.activity.OrderSuccessActivity;
import com.galtetia.one.activity.SeldaNoActivity;
import com.galtetia.one.activity.NFCReaderActivity;
import com.galtetia.one.activity.NFCWriterActivity;
import com.galtetia.one.activity.NotificationAirshipActivity;
import com.galtetia.one.activity.NotificationListActivity;
import com.galtetia.one.activity.OrderSummaryActivity;
import com.galtetia.one.activity.OrderSummaryStateSetter;
import com.galtetia.one.activity.RafListActivity;
import com.galtetia.one.activity.ReferralActivity;
import com.galtetia.one.activity.ShakeAndWinActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.TransactionActivity;
import com.galtetia.one.activity.TransactionsListActivity;
import com.galtetia.one.activity.UpdateActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.bnpl.presentation.main.BnplMainActivity;
import com.galtetia.one.cardapplication.viewmodel.CardApplicationViewModel;
import com.galtetia.one.cards.fragments.CardsHomeFragment;
import com.galtetia.one.cards.fragments.CardsKycAwaitingFragment;
import com.galtetia.one.cards.fragments.CardsMainFragment;
import com.galtetia.one.cards.fragments.CardsOnBoardingFragment;
import com.galtetia.one.cards.ui.ActivateCardActivity;
import com.galtetia.one.cards.ui.ActivateCardInstructionsActivity;
import com.galtetia.one.cards.ui.BririMexCardActivity;
import com.galtetia.one.cards.ui.BririMexCardApplicationActivity;
import com.galtetia.one.cards.ui.BririMexCardFirstTopUpActivity;
import com.galtetia.one.cards.ui.BririMexCardOnboardingActivity;
import com.galtetia.one.cards.ui.BririMexCardTransactionsListActivity;
import com.galtetia.one.cards.ui.BririMexManageCardsActivity;
import com.galtetia.one.cards.ui.CardsApplicationDetailsActivity;
import com.galtetia.one.cards.ui.CardsApplicationStatusActivity;
import com.galtetia.one.cards.ui.CardsChangeAddressActivity;
import com.galtetia.one.cards.ui.CardsChooseKycOriginActivity;
import com.galtetia.one.cards.ui.CardsConfirmAddressActivity;
import com.galtetia.one.cards.ui.CardsOnBoardingInstructionsActivity;
import com.galtetia.one.cards.ui.CardsProductActivity;
import com.galtetia.one.cards.ui.CardsProductDetailsActivity;
import com.galtetia.one.cards.ui.ChangePinCardActivity;
import com.galtetia.one.cards.ui.GaltetiaCardKycActivity;
import com.galtetia.one.cards.ui.GaltetiaCardKycRejectActivity;
import com.galtetia.one.cards.ui.GaltetiaCardNoPaymentSuccess;
import com.galtetia.one.pay.viewmodel.BalanceViewModel;
import com.galtetia.one.pay.viewmodel.TopUpViewModel;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.OrderConfirmation;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.OfferActivity;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicFields;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicListView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.OffersDetailView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.PlanView;
import com.galtetia.one.marketplace.network.MarketplaceApiService;
import com.galtetia.one.marketplace.network.MyGaltetiaApiService;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.android.support.DaggerFragment;
import dagger.android.support.DaggerFragment_MembersInjector;

import java.util.Collections;
import java.util.Map;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Holds the component implementation, the setter interface used by the card screens and the
 * Builder. From outside, only builder() can be called; everything else is reached through the
 * AppComponent that build() returns.
 */
public final class DaggerAppComponent {

    /**
     * Create a new builder to build {@link AppComponent} instance.
     *
     * @return The builder.
     */
    public static Builder builder() {
        // Every call starts from a Builder with no modules set, so components built from separate
        // builders share no module instances.
        return new Builder();
    }

    /**
     * There is one instance per build(). Every provider it owns is a field filled by initialize
     * before the constructor returns, so inject methods and subcomponents always see those fields
     * assigned.
     */
    private static final class AppComponentImpl implements AppComponent {

        /**
         * Each subcomponent factory provider below returns a new factory object on every get().
         * The factory keeps only a reference to this component, so making one is cheap and carries
         * no screen state between injections.
         */
        private Provider<HomeSubcomponent.Factory> homeSubcomponentFactoryProvider;

        private Provider<MainSubcomponent.Factory> mainSubcomponentFactoryProvider;

        private Provider<SplashSubcomponent.Factory> splashSubcomponentFactoryProvider;

        private Provider<AccountSubcomponent.Factory> accountSubcomponentFactoryProvider;

        private Provider<AccountCountrySelectionSubcomponent.Factory>
                accountCountrySelectionSubcomponentFactoryProvider;

        /**
         * Declared with AccountLanguageSelectionSubcomponent.Builder rather than a Factory type.
         * The object it returns still offers create(activity) like the others, and
         * activityInjectorFactories stores it under the erased injector factory type along with
         * the rest.
         */
        private Provider<AccountLanguageSelectionSubcomponent.Builder>
                accountLanguageSelectionSubcomponentFactoryProvider;

        private Provider<CountrySelectionSubcomponent.Factory>
                countrySelectionSubcomponentFactoryProvider;

        /**
         * Uses FormActivityComponent.Builder as its provided type. The returned object has a
         * create(activity) method and is put into the class map through the same raw cast as the
         * Factory-typed providers.
         */
        private Provider<FormActivityComponent.Builder>
                formSubcomponentFactoryProvider;

        /**
         * Its factory serves NotificationAirshipActivity only. That screen gets no members beyond
         * the android injector and the pay session.
         */
        private Provider<NotificationAirshipSubcomponent.Factory>
                notificationAirshipSubcomponentFactoryProvider;
        private Provider<NotificationListSubcomponent.Factory>
                notificationListSubcomponentFactoryProvider;

        private Provider<OrderConfirmationSubcomponent.Factory>
                orderConfirmationSubcomponentFactoryProvider;

        private Provider<OrderSummarySubcomponent.Factory>
                orderSummarySubcomponentFactoryProvider;

        private Provider<ReferralSubcomponent.Factory>
                referralSubcomponentFactoryProvider;

        private Provider<ShakeAndWinSubcomponent.Factory>
                shakeAndWinSubcomponentFactoryProvider;

        private Provider<TransactionSubcomponent.Factory>
                transactionSubcomponentFactoryProvider;

        private Provider<TransactionsListSubcomponent.Factory>
                transactionsListSubcomponentFactoryProvider;

        private Provider<UpdateSubcomponent.Factory>
                updateSubcomponentFactoryProvider;

        private Provider<WebviewSubcomponent.Factory>
                webviewSubcomponentFactoryProvider;

        /**
         * Typed by OfferListComponent.Builder, and keyed under the nested
         * OffersDetailView.OfferListActivity class, not under OffersDetailView itself.
         */
        private Provider<OfferListComponent.Builder>
                offerListSubcomponentFactoryProvider;

        private Provider<PlansListSubcomponent.Factory>
                plansListSubcomponentFactoryProvider;

        private Provider<FieldsListSubcomponent.Factory>
                fieldsListSubcomponentFactoryProvider;

        private Provider<DynamicListSubcomponent.Factory>
                dynamicListSubcomponentFactoryProvider;

        private Provider<OfferSubcomponent.Factory>
                offerSubcomponentFactoryProvider;

        private Provider<RafListSubcomponent.Factory>
                rafListSubcomponentFactoryProvider;

        /**
         * The provided type is SeldaNoComponent.SeldaNoSubcomponent. The object supplied
         * implements that type with a create method returning a SeldaNoComponent for a
         * SeldaNoActivity.
         */
        private Provider<SeldaNoComponent.SeldaNoSubcomponent>
                seldaNoSubcomponentFactoryProvider;

        /**
         * The reader and writer providers use factory types nested in their own subcomponents.
         * Each has its own map entry, so NFCReaderActivity and NFCWriterActivity never share a
         * factory.
         */
        private Provider<NfcReaderSubcomponent.NfcReaderSubcomponentFactory>
                nfcReaderSubcomponentFactoryProvider;

        private Provider<NfcWriterSubcomponent.NfcWriterSubcomponentFactory>
                nfcWriterSubcomponentFactoryProvider;

        /**
         * One Gson provider feeds both Retrofit chains and BaseAuthManager. A change to its
         * configuration therefore reaches the main API, the marketplace API and the auth manager
         * together.
         */
        private Provider<Gson> gsonProvider;

        /**
         * This client belongs to the main Retrofit only. The marketplace side has its own client
         * in marketplaceOkHttpClientProvider, so timeouts or interceptors can differ between the
         * two.
         */
        private Provider<OkHttpClient> okHttpClientProvider;

        /**
         * Main Retrofit instance. Its only consumer in this class is myGaltetiaApiServiceProvider.
         */
        private Provider<Retrofit> retrofitProvider;

        /**
         * Sits between retrofitProvider and loginRepositoryProvider in the main chain and is read
         * by nothing else here.
         */
        private Provider<MyGaltetiaApiService> myGaltetiaApiServiceProvider;

        /**
         * BaseAuthManager receives this through CachingProviders.lazy rather than as a ready
         * instance taken at injection time.
         */
        private Provider<LoginRepository> loginRepositoryProvider;

        /**
         * Comes from AppModule. The only place it is used is as an argument when building
         * paySessionStoreProvider.
         */
        private Provider<GaltetiaOneApp> galtetiaOneAppProvider;

        /**
         * Each screen injector in this class that handles a BaseActivity reads this provider.
         * Every such screen therefore receives whatever PaySessionStore it yields.
         */
        private Provider<PaySessionStore> paySessionStoreProvider;

        /**
         * Marketplace counterpart of okHttpClientProvider. It is passed only to
         * marketplaceRetrofitProvider.
         */
        private Provider<OkHttpClient> marketplaceOkHttpClientProvider;

        private Provider<Retrofit> marketplaceRetrofitProvider;

        /**
         * Single marketplace API service. The data source, the order summary data and the
         * marketplace repository are all built on it.
         */
        private Provider<MarketplaceApiService> marketplaceApiServiceProvider;

        /**
         * Its only reader is homeViewModelProvider.
         */
        private Provider<MarketplaceDataSource> marketplaceDataSourceProvider;

        /**
         * Named for a home view model but typed CardActions. viewModelClassMap exposes it under
         * CardActions.class, and it has no caching wrapper of its own.
         */
        private Provider<CardActions> homeViewModelProvider;

        /**
         * Shared by three consumers: AccountActivity, OrderSummaryActivity through
         * OrderSummaryStateSetter, and secondaryViewModelProvider.
         */
        private Provider<OrderSummaryData> orderSummaryDataProvider;

        /**
         * Reached only through viewModelClassMap under SecondaryViewModel.class, on top of
         * orderSummaryDataProvider.
         */
        private Provider<SecondaryViewModel> secondaryViewModelProvider;

        private Provider<MarketplaceRepository> marketplaceRepositoryProvider;

        /**
         * Reached only through viewModelClassMap under RepositoryViewModel.class, on top of
         * marketplaceRepositoryProvider.
         */
        private Provider<RepositoryViewModel> repositoryViewModelProvider;

        /**
         * Field initializers run before the constructor body, so this reference is already set
         * when initialize creates the anonymous providers that capture it. The nested static
         * classes are given it explicitly because they have no outer instance.
         */
        private final AppComponentImpl appComponentImpl = this;

        /**
         * The module parameters are used only inside initialize and are not stored as fields.
         */
        private AppComponentImpl(AppModule appModuleParam, NetworkModule networkModuleParam) {

            // Runs before the constructor returns, so no caller can reach an inject method while a
            // provider field is still null.
            initialize(appModuleParam, networkModuleParam);

        }

        /**
         * Builds a new DispatchingAndroidInjector on every call, around a freshly built map from
         * activityInjectorFactories. The second argument is the string-keyed map of
         * dagger.android; it is left empty, so only the class keys decide which factory handles an
         * object.
         */
        private DispatchingAndroidInjector<Object>
        dispatchingAndroidInjector() {
            // Every inject path below calls this once per injected object. Injecting ten screens
            // therefore builds ten maps and ten dispatching injectors, each seeing the same
            // provider fields.
            return DispatchingAndroidInjector_Factory.newInstance(activityInjectorFactories(),
                    Collections.emptyMap());
        }

        /**
         * Fields are assigned in dependency order. Each create call receives the provider fields
         * as they are at that moment, so a provider must be assigned above any line that passes it
         * on. Example: retrofitProvider takes gsonProvider and okHttpClientProvider,
         * myGaltetiaApiServiceProvider takes retrofitProvider, and loginRepositoryProvider takes
         * that. Moving a line above its inputs would hand a null field to a factory.
         */
        private void initialize(final AppModule appModuleParam, final NetworkModule networkModuleParam) {
            // The anonymous subcomponent factory providers capture only appComponentImpl, not
            // other fields. Their order among themselves, and against the network providers, does
            // not matter.
            this.homeSubcomponentFactoryProvider = new Provider<HomeSubcomponent.Factory>() {
                @Override
                public HomeSubcomponent.Factory get() {
                    // A new HomeSubcomponentFactory per get(); dagger.android calls get() each
                    // time a HomeView is injected.
                    return new HomeSubcomponentFactory(appComponentImpl);
                }
            };

            this.mainSubcomponentFactoryProvider = new Provider<MainSubcomponent.Factory>() {
                @Override
                public MainSubcomponent.Factory get() {
                    return new MainSubcomponentFactory(appComponentImpl);
                }
            };

            this.splashSubcomponentFactoryProvider = new Provider<SplashSubcomponent.Factory>() {
                @Override
                public SplashSubcomponent.Factory get() {
                    return new SplashSubcomponentFactory(appComponentImpl);
                }
            };

            this.accountSubcomponentFactoryProvider = new Provider<AccountSubcomponent.Factory>() {
                @Override
                public AccountSubcomponent.Factory get() {
                    return new AccountSubcomponentFactory(appComponentImpl);
                }
            };

            this.accountCountrySelectionSubcomponentFactoryProvider = new Provider<AccountCountrySelectionSubcomponent.Factory>() {
                @Override
                public AccountCountrySelectionSubcomponent.Factory get() {
                    return new AccountCountrySelectionSubcomponentFactory(appComponentImpl);
                }
            };

            // Returns the Builder-typed factory, whose only operation is create(activity) like the
            // Factory-typed ones around it.
            this.accountLanguageSelectionSubcomponentFactoryProvider = new Provider<AccountLanguageSelectionSubcomponent.Builder>() {
                @Override
                public AccountLanguageSelectionSubcomponent.Builder get() {
                    return new AccountLanguageSelectionSubcomponentFactory(appComponentImpl);
                }
            };

            this.countrySelectionSubcomponentFactoryProvider = new Provider<CountrySelectionSubcomponent.Factory>() {
                @Override
                public CountrySelectionSubcomponent.Factory get() {
                    return new CountrySelectionSubcomponentFactory(appComponentImpl);
                }
            };

            this.formSubcomponentFactoryProvider = new Provider<FormActivityComponent.Builder>() {
                @Override
                public FormActivityComponent.Builder get() {
                    return new FormSubcomponentFactory(appComponentImpl);
                }
            };

            this.notificationAirshipSubcomponentFactoryProvider = new Provider<NotificationAirshipSubcomponent.Factory>() {
                @Override
                public NotificationAirshipSubcomponent.Factory get() {
                    return new NotificationAirshipSubcomponentFactory(appComponentImpl);
                }
            };

            this.notificationListSubcomponentFactoryProvider = new Provider<NotificationListSubcomponent.Factory>() {
                @Override
                public NotificationListSubcomponent.Factory get() {
                    return new NotificationListSubcomponentFactory(appComponentImpl);
                }
            };

            this.orderConfirmationSubcomponentFactoryProvider = new Provider<OrderConfirmationSubcomponent.Factory>() {
                @Override
                public OrderConfirmationSubcomponent.Factory get() {
                    return new OrderConfirmationSubcomponentFactory(appComponentImpl);
                }
            };

            this.orderSummarySubcomponentFactoryProvider = new Provider<OrderSummarySubcomponent.Factory>() {
                @Override
                public OrderSummarySubcomponent.Factory get() {
                    return new OrderSummarySubcomponentFactory(appComponentImpl);
                }
            };

            this.referralSubcomponentFactoryProvider = new Provider<ReferralSubcomponent.Factory>() {
                @Override
                public ReferralSubcomponent.Factory get() {
                    return new ReferralSubcomponentFactory(appComponentImpl);
                }
            };

            this.shakeAndWinSubcomponentFactoryProvider = new Provider<ShakeAndWinSubcomponent.Factory>() {
                @Override
                public ShakeAndWinSubcomponent.Factory get() {
                    return new ShakeAndWinSubcomponentFactory(appComponentImpl);
                }
            };

            this.transactionSubcomponentFactoryProvider = new Provider<TransactionSubcomponent.Factory>() {
                @Override
                public TransactionSubcomponent.Factory get() {
                    return new TransactionSubcomponentFactory(appComponentImpl);
                }
            };

            this.transactionsListSubcomponentFactoryProvider = new Provider<TransactionsListSubcomponent.Factory>() {
                @Override
                public TransactionsListSubcomponent.Factory get() {
                    return new TransactionsListSubcomponentFactory(appComponentImpl);
                }
            };

            this.updateSubcomponentFactoryProvider = new Provider<UpdateSubcomponent.Factory>() {
                @Override
                public UpdateSubcomponent.Factory get() {
                    return new UpdateSubcomponentFactory(appComponentImpl);
                }
            };

            this.webviewSubcomponentFactoryProvider = new Provider<WebviewSubcomponent.Factory>() {
                @Override
                public WebviewSubcomponent.Factory get() {
                    return new WebviewSubcomponentFactory(appComponentImpl);
                }
            };

            this.offerListSubcomponentFactoryProvider = new Provider<OfferListComponent.Builder>() {
                @Override
                public OfferListComponent.Builder get() {
                    return new OfferListSubcomponentFactory(appComponentImpl);
                }
            };

            this.plansListSubcomponentFactoryProvider = new Provider<PlansListSubcomponent.Factory>() {
                @Override
                public PlansListSubcomponent.Factory get() {
                    return new PlansListSubcomponentFactory(appComponentImpl);
                }
            };

            this.fieldsListSubcomponentFactoryProvider = new Provider<FieldsListSubcomponent.Factory>() {
                @Override
                public FieldsListSubcomponent.Factory get() {
                    return new FieldsListSubcomponentFactory(appComponentImpl);
                }
            };

            this.dynamicListSubcomponentFactoryProvider = new Provider<DynamicListSubcomponent.Factory>() {
                @Override
                public DynamicListSubcomponent.Factory get() {
                    return new DynamicListSubcomponentFactory(appComponentImpl);
                }
            };

            this.offerSubcomponentFactoryProvider = new Provider<OfferSubcomponent.Factory>() {
                @Override
                public OfferSubcomponent.Factory get() {
                    return new OfferSubcomponentFactory(appComponentImpl);
                }
            };

            this.rafListSubcomponentFactoryProvider = new Provider<RafListSubcomponent.Factory>() {
                @Override
                public RafListSubcomponent.Factory get() {
                    return new RafListSubcomponentFactory(appComponentImpl);
                }
            };

            // The object returned here is both the provided type and the factory: its create
            // builds a SeldaNoSubcomponentImpl.
            this.seldaNoSubcomponentFactoryProvider = new Provider<SeldaNoComponent.SeldaNoSubcomponent>() {
                @Override
                public SeldaNoComponent.SeldaNoSubcomponent get() {
                    return new SeldaNoSubcomponentFactory(appComponentImpl);
                }
            };

            this.nfcReaderSubcomponentFactoryProvider = new Provider<NfcReaderSubcomponent.NfcReaderSubcomponentFactory>() {
                @Override
                public NfcReaderSubcomponent.NfcReaderSubcomponentFactory get() {
                    return new NfcReaderSubcomponentFactory(appComponentImpl);
                }
            };

            this.nfcWriterSubcomponentFactoryProvider = new Provider<NfcWriterSubcomponent.NfcWriterSubcomponentFactory>() {
                @Override
                public NfcWriterSubcomponent.NfcWriterSubcomponentFactory get() {
                    return new NfcWriterSubcomponentFactory(appComponentImpl);
                }
            };

            // Shared Gson: the main and the marketplace Retrofit chains both receive this same
            // field.
            this.gsonProvider = CachingProviders.cache(GsonFactory.create(networkModuleParam));

            // Built from the NetworkModule alone, with no other provider as input, so its position
            // only has to precede retrofitProvider.
            this.okHttpClientProvider = CachingProviders.cache(
                    OkHttpClientFactory.create(networkModuleParam));

            // Main Retrofit assembled from the Gson and OkHttp providers above. Both fields must
            // already be assigned by this line.
            this.retrofitProvider = CachingProviders.cache(
                    RetrofitFactory.create(networkModuleParam, gsonProvider,
                            okHttpClientProvider));

            // Main API service over retrofitProvider. It feeds nothing here except
            // loginRepositoryProvider.
            this.myGaltetiaApiServiceProvider = CachingProviders.cache(
                    MyGaltetiaApiServiceFactory.create(networkModuleParam,
                            retrofitProvider));

            // Last link of the main chain. It is used only by injectBaseAuthManager.
            this.loginRepositoryProvider = CachingProviders.cache(
                    LoginRepositoryFactory.create(networkModuleParam,
                            myGaltetiaApiServiceProvider));

            // The application object comes from AppModule, not from NetworkModule, unlike every
            // other cached provider in this method.
            this.galtetiaOneAppProvider = CachingProviders.cache(
                    ApplicationFactory.create(appModuleParam));

            // Depends on galtetiaOneAppProvider, so it must stay below that assignment.
            this.paySessionStoreProvider = CachingProviders.cache(
                    PaySessionStoreFactory.create(appModuleParam,
                            galtetiaOneAppProvider));

            // Start of the second network chain, for the marketplace: its own OkHttp client, a
            // Retrofit built from that client plus the shared Gson, then the API service.
            this.marketplaceOkHttpClientProvider = CachingProviders.cache(
                    MarketplaceOkHttpClientFactory.create(networkModuleParam));

            // Takes gsonProvider, which was assigned at the top of the network section, and the
            // marketplace client from the line above.
            this.marketplaceRetrofitProvider = CachingProviders.cache(
                    MarketplaceRetrofitFactory.create(networkModuleParam,
                            gsonProvider, marketplaceOkHttpClientProvider));

            // The marketplace API service is built through MarketplaceApiProvider.create rather
            // than a *Factory class, but it is wrapped and chained the same way.
            this.marketplaceApiServiceProvider = CachingProviders.cache(
                    MarketplaceApiProvider.create(networkModuleParam,
                            marketplaceRetrofitProvider));

            // The data source, order summary data and marketplace repository all sit on the same
            // marketplaceApiServiceProvider, so they share one API service.
            this.marketplaceDataSourceProvider = CachingProviders.cache(
                    MarketplaceDataSourceFactory.create(networkModuleParam,
                            marketplaceApiServiceProvider));

            // No caching wrapper here, so each get() returns whatever HomeViewModelFactory creates
            // over the shared data source.
            this.homeViewModelProvider = HomeViewModelFactory.create(
                    marketplaceDataSourceProvider);

            // Cached so that AccountActivity, OrderSummaryActivity and secondaryViewModelProvider
            // all draw from one wrapped provider.
            this.orderSummaryDataProvider = CachingProviders.cache(
                    OrderSummaryDataFactory.create(networkModuleParam,
                            marketplaceApiServiceProvider));

            // Uncached like the other view model providers; the data beneath it is the cached
            // orderSummaryDataProvider.
            this.secondaryViewModelProvider = SecondaryViewModelFactory.create(
                    orderSummaryDataProvider);

            // Repository over the marketplace API service, read only by
            // repositoryViewModelProvider.
            this.marketplaceRepositoryProvider = CachingProviders.cache(
                    MarketplaceRepositoryFactory.create(networkModuleParam,
                            marketplaceApiServiceProvider));

            // Last assignment. Nothing later in initialize depends on it, so new providers that
            // need it must go below.
            this.repositoryViewModelProvider = RepositoryViewModelFactory.create(
                    marketplaceRepositoryProvider);

        }

        /**
         * Called only from inject(BaseAuthManager). The login repository goes in wrapped by
         * CachingProviders.lazy over loginRepositoryProvider, while Gson is fetched with get()
         * right here. The same instance is returned.
         */
        private BaseAuthManager injectBaseAuthManager(
                BaseAuthManager baseAuthManager) {
            BaseAuthManagerInjector.injectLoginRepository(baseAuthManager,
                    CachingProviders.lazy(loginRepositoryProvider));
            // Gson is resolved eagerly, so the Gson provider runs during injection even if the
            // manager never uses it.
            BaseAuthManagerInjector.injectGson(baseAuthManager, gsonProvider.get());
            return baseAuthManager;
        }

        /**
         * Gives the application its own DispatchingAndroidInjector, built from the same class map
         * the screens get. The map is read at call time, so it reflects the provider fields set by
         * initialize.
         */
        private GaltetiaOneApp injectGaltetiaOneApp(GaltetiaOneApp instance) {
            GaltetiaOneAppInjector.injectAndroidInjector(instance, dispatchingAndroidInjector());
            return instance;
        }

        /**
         * Maps each concrete activity class to the provider of its subcomponent factory. Lookup
         * goes by the runtime class of the object being injected. An activity that extends
         * BaseActivity but has no entry here does not fall back to the BaseActivity entry, so
         * every new screen needs its own line. The capacity 55 equals the number of entries below
         * and should move with them. The card screens, the card fragments and the other
         * BaseActivity screens without a subcomponent of their own share screenSubcomponentFactory.
         */
        private Map<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>> activityInjectorFactories() {
            // Subcomponent factory providers are stored under the erased injector factory type.
            return ProviderMapBuilder
                    .<Class<?>, javax.inject.Provider<AndroidInjector.Factory<?>>>withCapacity(27)
                    .put(HomeView.class, (Provider) homeSubcomponentFactoryProvider)
                    .put(BaseActivity.class, (Provider) mainSubcomponentFactoryProvider)
                    .put(SplashActivity.class, (Provider) splashSubcomponentFactoryProvider)
                    .put(AccountActivity.class, (Provider) accountSubcomponentFactoryProvider)
                    .put(AccountCountrySelectionActivity.class, (Provider) accountCountrySelectionSubcomponentFactoryProvider)
                    .put(AccountLanguageSelectionActivity.class, (Provider) accountLanguageSelectionSubcomponentFactoryProvider)
                    .put(CountrySelectionActivity.class, (Provider) countrySelectionSubcomponentFactoryProvider)
                    .put(FormActivity.class, (Provider) formSubcomponentFactoryProvider)
                    .put(NotificationAirshipActivity.class,
                            (Provider) notificationAirshipSubcomponentFactoryProvider)
                    .put(NotificationListActivity.class, (Provider) notificationListSubcomponentFactoryProvider)
                    .put(OrderConfirmation.class, (Provider) orderConfirmationSubcomponentFactoryProvider)
                    .put(OrderSummaryActivity.class, (Provider) orderSummarySubcomponentFactoryProvider)
                    .put(ReferralActivity.class, (Provider) referralSubcomponentFactoryProvider)
                    .put(ShakeAndWinActivity.class, (Provider) shakeAndWinSubcomponentFactoryProvider)
                    .put(TransactionActivity.class, (Provider) transactionSubcomponentFactoryProvider)
                    .put(TransactionsListActivity.class, (Provider) transactionsListSubcomponentFactoryProvider)
                    .put(UpdateActivity.class, (Provider) updateSubcomponentFactoryProvider)
                    .put(WebviewActivity.class, (Provider) webviewSubcomponentFactoryProvider)
                    .put(OffersDetailView.OfferListActivity.class, (Provider) offerListSubcomponentFactoryProvider)
                    .put(PlanView.PlansListActivity.class, (Provider) plansListSubcomponentFactoryProvider)
                    .put(DynamicFields.FieldsListActivity.class, (Provider) fieldsListSubcomponentFactoryProvider)
                    .put(DynamicListView.DynamicListActivity.class,
                            (Provider) dynamicListSubcomponentFactoryProvider)
                    .put(OfferActivity.class, (Provider) offerSubcomponentFactoryProvider)
                    .put(RafListActivity.class, (Provider) rafListSubcomponentFactoryProvider)
                    .put(SeldaNoActivity.class, (Provider) seldaNoSubcomponentFactoryProvider)
                    .put(NFCReaderActivity.class, (Provider) nfcReaderSubcomponentFactoryProvider)
                    .put(NFCWriterActivity.class, (Provider) nfcWriterSubcomponentFactoryProvider)
                    .put(HomeActivity.class, screenSubcomponentFactory(null))
                    .put(NotificationActivity.class, screenSubcomponentFactory(null))
                    .put(OrderSuccessActivity.class, screenSubcomponentFactory(null))
                    .put(BnplMainActivity.class, screenSubcomponentFactory(null))
                    .put(ActivateCardActivity.class,
                            screenSubcomponentFactory(ActivateCardActivity::setViewModelFactory))
                    .put(ActivateCardInstructionsActivity.class, screenSubcomponentFactory(null))
                    .put(BririMexCardActivity.class, screenSubcomponentFactory(null))
                    .put(BririMexCardApplicationActivity.class,
                            screenSubcomponentFactory(BririMexCardApplicationActivity::setViewModelFactory))
                    .put(BririMexCardFirstTopUpActivity.class,
                            screenSubcomponentFactory(BririMexCardFirstTopUpActivity::setFactory))
                    .put(BririMexCardOnboardingActivity.class,
                            screenSubcomponentFactory(BririMexCardOnboardingActivity::setViewModelFactory))
                    .put(BririMexCardTransactionsListActivity.class,
                            screenSubcomponentFactory(BririMexCardTransactionsListActivity::setViewModelFactory))
                    .put(BririMexManageCardsActivity.class,
                            screenSubcomponentFactory(BririMexManageCardsActivity::setViewModelFactory))
                    .put(CardsApplicationDetailsActivity.class,
                            screenSubcomponentFactory(CardsApplicationDetailsActivity::setViewModelFactory))
                    .put(CardsApplicationStatusActivity.class,
                            screenSubcomponentFactory(CardsApplicationStatusActivity::setViewModelFactory))
                    .put(CardsChangeAddressActivity.class,
                            screenSubcomponentFactory(CardsChangeAddressActivity::setViewModelFactory))
                    .put(CardsChooseKycOriginActivity.class,
                            screenSubcomponentFactory(CardsChooseKycOriginActivity::setViewModelFactory))
                    .put(CardsConfirmAddressActivity.class,
                            screenSubcomponentFactory(CardsConfirmAddressActivity::setViewModelFactory))
                    .put(CardsOnBoardingInstructionsActivity.class, screenSubcomponentFactory(null))
                    .put(CardsProductActivity.class,
                            screenSubcomponentFactory(CardsProductActivity::setViewModelFactory))
                    .put(CardsProductDetailsActivity.class,
                            screenSubcomponentFactory(CardsProductDetailsActivity::setViewModelFactory))
                    .put(ChangePinCardActivity.class,
                            screenSubcomponentFactory(ChangePinCardActivity::setViewModelFactory))
                    .put(GaltetiaCardKycActivity.class,
                            screenSubcomponentFactory(GaltetiaCardKycActivity::setViewModelFactory))
                    .put(GaltetiaCardKycRejectActivity.class,
                            screenSubcomponentFactory(GaltetiaCardKycRejectActivity::setViewModelFactory))
                    .put(GaltetiaCardNoPaymentSuccess.class, screenSubcomponentFactory(null))
                    .put(CardsHomeFragment.class,
                            screenSubcomponentFactory(CardsHomeFragment::setViewModelFactory))
                    .put(CardsMainFragment.class,
                            screenSubcomponentFactory(CardsMainFragment::setViewModelFactory))
                    .put(CardsOnBoardingFragment.class,
                            screenSubcomponentFactory(CardsOnBoardingFragment::setViewModelFactory))
                    .put(CardsKycAwaitingFragment.class, screenSubcomponentFactory(null))
                    .build();
        }

        /**
         * A new factory on every get(), like the subcomponent factory providers above. The
         * injector sets the screen's view model factory through the given setter (null: the
         * screen has none).
         */
        private <T> Provider<AndroidInjector.Factory<?>> screenSubcomponentFactory(
                final ViewModelFactoryInjector<T> viewModelFactoryInjector) {
            // Example: for ActivateCardActivity the argument is
            // ActivateCardActivity::setViewModelFactory, so T is ActivateCardActivity. Each
            // factory from this provider then calls instance.setViewModelFactory(factory) on the
            // screen it injects. For a null argument T is left unconstrained and that step is
            // skipped.
            return new Provider<AndroidInjector.Factory<?>>() {
                @Override
                public AndroidInjector.Factory<?> get() {
                    // The setter reference is passed through to each factory and subcomponent made
                    // by this provider. An unbound method reference captures no screen, so one
                    // reference serves every screen of that class.
                    return new ScreenSubcomponentFactory<T>(appComponentImpl,
                            viewModelFactoryInjector);
                }
            };
        }

        /**
         * Keys are the classes served by viewModelFactory(), and the capacity 17 matches the
         * entries; the card view models are made by their no-argument constructors. The entry under CardActions is fed by homeViewModelProvider, whose values come
         * from HomeViewModelFactory over the marketplace data source.
         */
        private Map<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>> viewModelClassMap() {
            // A new map is built on each call, so each ViewModelProviderFactory from
            // viewModelFactory() owns its map. The constructor references create a fresh view
            // model per get(). The two CardsViewModel classes are separate keys because the map is
            // keyed by Class, not by simple name. The three raw casts place the typed marketplace
            // providers under the erased ViewModel provider type.
            return ProviderMapBuilder
                    .<Class<? extends ViewModel>, javax.inject.Provider<ViewModel>>withCapacity(17)
                    .put(ActivateCardViewModel.class, ActivateCardViewModel::new)
                    .put(AddressFormViewModel.class, AddressFormViewModel::new)
                    .put(ApplyViewModel.class, ApplyViewModel::new)
                    .put(CardStatusViewModel2.class, CardStatusViewModel2::new)
                    .put(CardTopUpViewModel.class, CardTopUpViewModel::new)
                    .put(CardTransactionsViewModel.class, CardTransactionsViewModel::new)
                    .put(CardsViewModel.class, CardsViewModel::new)
                    .put(ChangePinViewModel.class, ChangePinViewModel::new)
                    .put(EarlyAdoptViewModel.class, EarlyAdoptViewModel::new)
                    .put(FormViewModel.class, FormViewModel::new)
                    .put(BalanceViewModel.class, BalanceViewModel::new)
                    .put(com.galtetia.one.pay.viewmodel.CardsViewModel.class,
                            com.galtetia.one.pay.viewmodel.CardsViewModel::new)
                    .put(TopUpViewModel.class, TopUpViewModel::new)
                    .put(CardApplicationViewModel.class, CardApplicationViewModel::new)
                    .put(CardActions.class, (Provider) homeViewModelProvider)
                    .put(SecondaryViewModel.class, (Provider) secondaryViewModelProvider)
                    .put(RepositoryViewModel.class, (Provider) repositoryViewModelProvider)
                    .build();
        }

        /**
         * Each call returns a new ViewModelProviderFactory around a new map. Screens therefore
         * never share the factory object, although the three marketplace entries point at the same
         * provider fields.
         */
        private ViewModelProviderFactory viewModelFactory() {
            return new ViewModelProviderFactory(viewModelClassMap());
        }

        /**
         * Public AppComponent entry for the application object. The only member set is its android
         * injector.
         */
        @Override
        public void inject(GaltetiaOneApp galtetiaOneApp) {
            injectGaltetiaOneApp(galtetiaOneApp);
        }

        /**
         * BaseAuthManager is not a screen and is absent from the class map. It receives the login
         * repository and Gson instead of an android injector.
         */
        @Override
        public void inject(BaseAuthManager baseAuthManager) {
            injectBaseAuthManager(baseAuthManager);
        }

        /**
         * Reached through homeSubcomponentFactoryProvider when the dispatching injector finds
         * HomeView.class. Every create builds a new HomeSubcomponentImpl bound to this component.
         */
        private static final class HomeSubcomponentFactory implements HomeSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private HomeSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public HomeSubcomponent create(HomeView view) {
                // The view goes through Checks.notNull before any subcomponent is built.
                // dagger.android then calls inject on the result with the same view.
                Checks.notNull(view);
                return new HomeSubcomponentImpl(appComponentImpl, view);
            }
        }

        /**
         * Serves only objects whose runtime class is exactly BaseActivity, because that is the key
         * it is stored under in the class map.
         */
        private static final class MainSubcomponentFactory implements
                MainSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private MainSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public MainSubcomponent create(BaseActivity activity) {
                Checks.notNull(activity);
                return new MainSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Creates the subcomponent for SplashActivity, which gets the android injector and the pay
         * session and nothing more.
         */
        private static final class SplashSubcomponentFactory implements SplashSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private SplashSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public SplashSubcomponent create(SplashActivity activity) {
                Checks.notNull(activity);
                return new SplashSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Creates the subcomponent for AccountActivity, the one screen here that receives both a
         * view model factory and order summary data.
         */
        private static final class AccountSubcomponentFactory implements AccountSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private AccountSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public AccountSubcomponent create(AccountActivity activity) {
                Checks.notNull(activity);
                return new AccountSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for AccountCountrySelectionActivity. Its subcomponent sets only the two members
         * every BaseActivity screen in this class gets.
         */
        private static final class AccountCountrySelectionSubcomponentFactory implements
                AccountCountrySelectionSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private AccountCountrySelectionSubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public AccountCountrySelectionSubcomponent create(
                    AccountCountrySelectionActivity activity) {
                Checks.notNull(activity);
                return new AccountCountrySelectionSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Implements the Builder-typed interface by offering create(activity), so the dispatching
         * injector can use it like the Factory-typed ones.
         */
        private static final class AccountLanguageSelectionSubcomponentFactory implements
                AccountLanguageSelectionSubcomponent.Builder {
            private final AppComponentImpl appComponentImpl;

            private AccountLanguageSelectionSubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public AccountLanguageSelectionSubcomponent create(AccountLanguageSelectionActivity activity) {
                Checks.notNull(activity);
                return new AccountLanguageSelectionSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for CountrySelectionActivity, separate from the account country selection
         * factory above. The two screens have distinct map keys.
         */
        private static final class CountrySelectionSubcomponentFactory implements
                CountrySelectionSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private CountrySelectionSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public CountrySelectionSubcomponent create(CountrySelectionActivity activity) {
                Checks.notNull(activity);
                return new CountrySelectionSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Implements FormActivityComponent.Builder. Its create returns a
         * FormActivitySubcomponentImpl for the given FormActivity.
         */
        private static final class FormSubcomponentFactory implements FormActivityComponent.Builder {
            private final AppComponentImpl appComponentImpl;

            private FormSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public FormActivityComponent create(FormActivity activity) {
                Checks.notNull(activity);
                return new FormActivitySubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for NotificationAirshipActivity, keyed by that class in
         * activityInjectorFactories.
         */
        private static final class NotificationAirshipSubcomponentFactory implements
                NotificationAirshipSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private NotificationAirshipSubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public NotificationAirshipSubcomponent create(
                    NotificationAirshipActivity activity) {
                Checks.notNull(activity);
                return new NotificationAirshipSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for NotificationListActivity. NotificationActivity itself is served by the
         * generic screen factory instead.
         */
        private static final class NotificationListSubcomponentFactory implements
                NotificationListSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private NotificationListSubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public NotificationListSubcomponent create(NotificationListActivity activity) {
                Checks.notNull(activity);
                return new NotificationListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for the marketplace OrderConfirmation screen, whose subcomponent adds a view
         * model factory through OrderConfirmationBinder.
         */
        private static final class OrderConfirmationSubcomponentFactory implements
                OrderConfirmationSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private OrderConfirmationSubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public OrderConfirmationSubcomponent create(OrderConfirmation activity) {
                Checks.notNull(activity);
                return new OrderConfirmationSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for OrderSummaryActivity, whose subcomponent adds the order summary data through
         * OrderSummaryStateSetter.
         */
        private static final class OrderSummarySubcomponentFactory implements
                OrderSummarySubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private OrderSummarySubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public OrderSummarySubcomponent create(OrderSummaryActivity activity) {
                Checks.notNull(activity);
                return new OrderSummarySubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for ReferralActivity; the subcomponent sets only the android injector and the
         * pay session.
         */
        private static final class ReferralSubcomponentFactory implements
                ReferralSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private ReferralSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public ReferralSubcomponent create(ReferralActivity activity) {
                Checks.notNull(activity);
                return new ReferralSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for ShakeAndWinActivity, whose subcomponent also sets a view model factory.
         */
        private static final class ShakeAndWinSubcomponentFactory implements
                ShakeAndWinSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private ShakeAndWinSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public ShakeAndWinSubcomponent create(ShakeAndWinActivity activity) {
                Checks.notNull(activity);
                return new ShakeAndWinSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for TransactionActivity. TransactionsListActivity has its own factory below.
         */
        private static final class TransactionSubcomponentFactory implements
                TransactionSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private TransactionSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public TransactionSubcomponent create(TransactionActivity activity) {
                Checks.notNull(activity);
                return new TransactionSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for TransactionsListActivity; its injection matches the plain BaseActivity
         * screens.
         */
        private static final class TransactionsListSubcomponentFactory implements
                TransactionsListSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private TransactionsListSubcomponentFactory(
                    AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public TransactionsListSubcomponent create(TransactionsListActivity activity) {
                Checks.notNull(activity);
                return new TransactionsListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for UpdateActivity; the subcomponent sets the android injector and the pay
         * session.
         */
        private static final class UpdateSubcomponentFactory implements UpdateSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private UpdateSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public UpdateSubcomponent create(UpdateActivity activity) {
                Checks.notNull(activity);
                return new UpdateSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for WebviewActivity, with the same two-member injection as the plain screens.
         */
        private static final class WebviewSubcomponentFactory implements
                WebviewSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private WebviewSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public WebviewSubcomponent create(WebviewActivity activity) {
                Checks.notNull(activity);
                return new WebviewSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Implements OfferListComponent.Builder for the nested OffersDetailView.OfferListActivity.
         */
        private static final class OfferListSubcomponentFactory implements
                OfferListComponent.Builder {
            private final AppComponentImpl appComponentImpl;

            private OfferListSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public OfferListComponent
            create(OffersDetailView.OfferListActivity activity) {
                Checks.notNull(activity);
                return new OfferListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for the nested PlanView.PlansListActivity, keyed by that nested class.
         */
        private static final class PlansListSubcomponentFactory implements
                PlansListSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private PlansListSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public PlansListSubcomponent create(PlanView.PlansListActivity activity) {
                Checks.notNull(activity);
                return new PlansListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for the nested DynamicFields.FieldsListActivity.
         */
        private static final class FieldsListSubcomponentFactory implements
                FieldsListSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private FieldsListSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public FieldsListSubcomponent create(DynamicFields.FieldsListActivity activity) {
                Checks.notNull(activity);
                return new FieldsListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for the nested DynamicListView.DynamicListActivity.
         */
        private static final class DynamicListSubcomponentFactory implements
                DynamicListSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private DynamicListSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public DynamicListSubcomponent create(DynamicListView.DynamicListActivity activity) {
                Checks.notNull(activity);
                return new DynamicListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for the marketplace OfferActivity, separate from the offer list factory above.
         */
        private static final class OfferSubcomponentFactory implements
                OfferSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private OfferSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public OfferSubcomponent create(OfferActivity activity) {
                Checks.notNull(activity);
                return new OfferSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Factory for RafListActivity; the subcomponent sets the two shared members.
         */
        private static final class RafListSubcomponentFactory implements
                RafListSubcomponent.Factory {
            private final AppComponentImpl appComponentImpl;

            private RafListSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public RafListSubcomponent create(RafListActivity activity) {
                Checks.notNull(activity);
                return new RafListSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Implements SeldaNoComponent.SeldaNoSubcomponent. Its create returns a SeldaNoComponent
         * for a SeldaNoActivity.
         */
        private static final class SeldaNoSubcomponentFactory implements
                SeldaNoComponent.SeldaNoSubcomponent {
            private final AppComponentImpl appComponentImpl;

            private SeldaNoSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public SeldaNoComponent create(SeldaNoActivity activity) {
                Checks.notNull(activity);
                return new SeldaNoSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Implements the reader's nested factory type. Its create builds the subcomponent for
         * NFCReaderActivity.
         */
        private static final class NfcReaderSubcomponentFactory implements
                NfcReaderSubcomponent.NfcReaderSubcomponentFactory {
            private final AppComponentImpl appComponentImpl;

            private NfcReaderSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public NfcReaderSubcomponent create(NFCReaderActivity activity) {
                Checks.notNull(activity);
                return new NfcReaderSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Implements the writer's nested factory type. Its create builds the subcomponent for
         * NFCWriterActivity.
         */
        private static final class NfcWriterSubcomponentFactory implements
                NfcWriterSubcomponent.NfcWriterSubcomponentFactory {
            private final AppComponentImpl appComponentImpl;

            private NfcWriterSubcomponentFactory(AppComponentImpl appComponentImpl) {
                this.appComponentImpl = appComponentImpl;
            }

            @Override
            public NfcWriterSubcomponent create(NFCWriterActivity activity) {
                Checks.notNull(activity);
                return new NfcWriterSubcomponentImpl(appComponentImpl, activity);
            }
        }

        /**
         * Per-injection subcomponent for HomeView. It holds only the component reference and takes
         * every member it sets from there.
         */
        private static final class HomeSubcomponentImpl implements HomeSubcomponent {

            private final HomeSubcomponentImpl homeSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private HomeSubcomponentImpl(AppComponentImpl appComponentImpl,
                                         HomeView view) {
                this.appComponentImpl = appComponentImpl;

            }

            /**
             * Order: android injector, then pay session, then view model factory. Each value is
             * fetched from the component at this moment, so a new dispatching injector and a new
             * view model factory are made per HomeView.
             */
            private HomeView injectHomeView(HomeView instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                // viewModelFactory() builds a new factory and map for this view alone.
                HomeViewInjector.injectViewModelFactory(instance,
                        appComponentImpl.viewModelFactory());
                return instance;
            }

            @Override
            public void inject(HomeView view) {
                injectHomeView(view);
            }
        }

        /**
         * Subcomponent behind the BaseActivity.class key. It sets only the members common to all
         * BaseActivity screens.
         */
        private static final class MainSubcomponentImpl implements MainSubcomponent {

            private final MainSubcomponentImpl mainSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private MainSubcomponentImpl(AppComponentImpl appComponentImpl,
                                         BaseActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            /**
             * A subclass reaching this method would get the same two members, but the class map
             * sends subclasses to their own entries.
             */
            private BaseActivity injectBaseActivity(BaseActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(BaseActivity activity) {
                injectBaseActivity(activity);
            }
        }

        /**
         * Subcomponent for SplashActivity, with no screen-specific members.
         */
        private static final class SplashSubcomponentImpl implements SplashSubcomponent {

            private final SplashSubcomponentImpl splashSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private SplashSubcomponentImpl(AppComponentImpl appComponentImpl,
                                           SplashActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            /**
             * The pay session comes from the shared paySessionStoreProvider, the same provider
             * every BaseActivity screen here reads.
             */
            private SplashActivity injectSplashActivity(SplashActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(SplashActivity activity) {
                injectSplashActivity(activity);
            }
        }

        /**
         * Subcomponent for AccountActivity, which gets the largest set of members among the
         * per-screen subcomponents.
         */
        private static final class AccountSubcomponentImpl implements AccountSubcomponent {

            private final AccountSubcomponentImpl accountSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private AccountSubcomponentImpl(AppComponentImpl appComponentImpl,
                                            AccountActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            /**
             * Order: android injector, pay session, view model factory, then order summary data.
             * The last two come from different sources: a new ViewModelProviderFactory and the
             * cached orderSummaryDataProvider.
             */
            private AccountActivity injectAccountActivity(AccountActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                AccountActivityInjector.injectViewModelFactory(instance,
                        appComponentImpl.viewModelFactory());
                // The same provider feeds OrderSummaryActivity and SecondaryViewModel, so all
                // three draw from one cached source.
                AccountActivityInjector.injectOrderSummaryData(instance,
                        appComponentImpl.orderSummaryDataProvider.get());
                return instance;
            }

            @Override
            public void inject(AccountActivity activity) {
                injectAccountActivity(activity);
            }
        }

        /**
         * Subcomponent for AccountCountrySelectionActivity; it sets only the two shared members.
         */
        private static final class AccountCountrySelectionSubcomponentImpl implements AccountCountrySelectionSubcomponent {

            private final AccountCountrySelectionSubcomponentImpl accountCountrySelectionSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private AccountCountrySelectionSubcomponentImpl(
                    AppComponentImpl appComponentImpl,
                    AccountCountrySelectionActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private AccountCountrySelectionActivity injectAccountCountrySelectionActivity(
                    AccountCountrySelectionActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(AccountCountrySelectionActivity activity) {
                injectAccountCountrySelectionActivity(activity);
            }
        }

        /**
         * Subcomponent for AccountLanguageSelectionActivity, built by the Builder-typed factory
         * above.
         */
        private static final class AccountLanguageSelectionSubcomponentImpl implements AccountLanguageSelectionSubcomponent {

            private final AccountLanguageSelectionSubcomponentImpl accountLanguageSelectionSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private AccountLanguageSelectionSubcomponentImpl(
                    AppComponentImpl appComponentImpl,
                    AccountLanguageSelectionActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private AccountLanguageSelectionActivity injectAccountLanguageSelectionActivity(
                    AccountLanguageSelectionActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(AccountLanguageSelectionActivity activity) {
                injectAccountLanguageSelectionActivity(activity);
            }
        }

        /**
         * Subcomponent for CountrySelectionActivity; its injection matches the splash screen.
         */
        private static final class CountrySelectionSubcomponentImpl implements CountrySelectionSubcomponent {

            private final CountrySelectionSubcomponentImpl countrySelectionSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private CountrySelectionSubcomponentImpl(AppComponentImpl appComponentImpl,
                                                     CountrySelectionActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private CountrySelectionActivity injectCountrySelectionActivity(
                    CountrySelectionActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(CountrySelectionActivity activity) {
                injectCountrySelectionActivity(activity);
            }
        }

        /**
         * Subcomponent for FormActivity. It sets no view model factory, although FormViewModel is
         * present in viewModelClassMap.
         */
        private static final class FormActivitySubcomponentImpl implements FormActivityComponent {

            private final FormActivitySubcomponentImpl formActivitySubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private FormActivitySubcomponentImpl(AppComponentImpl appComponentImpl,
                                                 FormActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private FormActivity injectFormActivity(FormActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(FormActivity activity) {
                injectFormActivity(activity);
            }
        }

        /**
         * Subcomponent for NotificationAirshipActivity, setting only the android injector and the
         * pay session.
         */
        private static final class NotificationAirshipSubcomponentImpl implements NotificationAirshipSubcomponent {

            private final NotificationAirshipSubcomponentImpl notificationAirshipSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private NotificationAirshipSubcomponentImpl(
                    AppComponentImpl appComponentImpl,
                    NotificationAirshipActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private NotificationAirshipActivity injectNotificationAirshipActivity(
                    NotificationAirshipActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(NotificationAirshipActivity activity) {
                injectNotificationAirshipActivity(activity);
            }
        }

        /**
         * Subcomponent for NotificationListActivity, setting only the android injector and the pay
         * session.
         */
        private static final class NotificationListSubcomponentImpl implements NotificationListSubcomponent {

            private final NotificationListSubcomponentImpl notificationListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private NotificationListSubcomponentImpl(
                    AppComponentImpl appComponentImpl,
                    NotificationListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private NotificationListActivity injectNotificationListActivity(
                    NotificationListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(NotificationListActivity activity) {
                injectNotificationListActivity(activity);
            }
        }

        /**
         * Subcomponent for the marketplace OrderConfirmation screen.
         */
        private static final class OrderConfirmationSubcomponentImpl implements OrderConfirmationSubcomponent {

            private final OrderConfirmationSubcomponentImpl orderConfirmationSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private OrderConfirmationSubcomponentImpl(AppComponentImpl appComponentImpl,
                                                      OrderConfirmation activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private OrderConfirmation injectOrderConfirmation(OrderConfirmation instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                // The view model factory goes in through OrderConfirmationBinder rather than an
                // *Injector helper, after the two shared members.
                OrderConfirmationBinder.bindViewModelFactory(instance,
                        appComponentImpl.viewModelFactory());
                return instance;
            }

            @Override
            public void inject(OrderConfirmation activity) {
                injectOrderConfirmation(activity);
            }
        }

        /**
         * Subcomponent for OrderSummaryActivity; it sets order summary data but no view model
         * factory.
         */
        private static final class OrderSummarySubcomponentImpl implements OrderSummarySubcomponent {

            private final OrderSummarySubcomponentImpl orderSummarySubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private OrderSummarySubcomponentImpl(AppComponentImpl appComponentImpl,
                                                 OrderSummaryActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private OrderSummaryActivity injectOrderSummaryActivity(
                    OrderSummaryActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                // Takes the value from orderSummaryDataProvider at injection time, the same
                // provider AccountActivity reads.
                OrderSummaryStateSetter.setSummary(instance,
                        appComponentImpl.orderSummaryDataProvider.get());
                return instance;
            }

            @Override
            public void inject(OrderSummaryActivity activity) {
                injectOrderSummaryActivity(activity);
            }
        }

        /**
         * Subcomponent for ReferralActivity, with only the shared members.
         */
        private static final class ReferralSubcomponentImpl implements ReferralSubcomponent {

            private final ReferralSubcomponentImpl referralSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private ReferralSubcomponentImpl(AppComponentImpl appComponentImpl,
                                             ReferralActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private ReferralActivity injectReferralActivity(ReferralActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(ReferralActivity activity) {
                injectReferralActivity(activity);
            }
        }

        /**
         * Subcomponent for ShakeAndWinActivity.
         */
        private static final class ShakeAndWinSubcomponentImpl implements ShakeAndWinSubcomponent {

            private final ShakeAndWinSubcomponentImpl shakeAndWinSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private ShakeAndWinSubcomponentImpl(AppComponentImpl appComponentImpl,
                                                ShakeAndWinActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private ShakeAndWinActivity injectShakeAndWinActivity(
                    ShakeAndWinActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                // Set last, after the pay session. Each injection receives a new
                // ViewModelProviderFactory.
                ShakeAndWinInjector.injectViewModelFactory(instance,
                        appComponentImpl.viewModelFactory());
                return instance;
            }

            @Override
            public void inject(ShakeAndWinActivity activity) {
                injectShakeAndWinActivity(activity);
            }
        }

        /**
         * Subcomponent for TransactionActivity, with only the shared members.
         */
        private static final class TransactionSubcomponentImpl implements TransactionSubcomponent {

            private final TransactionSubcomponentImpl transactionSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private TransactionSubcomponentImpl(AppComponentImpl appComponentImpl,
                                                TransactionActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private TransactionActivity injectTransactionActivity(
                    TransactionActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(TransactionActivity activity) {
                injectTransactionActivity(activity);
            }
        }

        /**
         * Subcomponent for TransactionsListActivity, with only the shared members.
         */
        private static final class TransactionsListSubcomponentImpl implements TransactionsListSubcomponent {

            private final TransactionsListSubcomponentImpl transactionsListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private TransactionsListSubcomponentImpl(AppComponentImpl appComponentImpl,
                                                     TransactionsListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private TransactionsListActivity injectTransactionsListActivity(
                    TransactionsListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(TransactionsListActivity activity) {
                injectTransactionsListActivity(activity);
            }
        }

        /**
         * Subcomponent for UpdateActivity, with only the shared members.
         */
        private static final class UpdateSubcomponentImpl implements UpdateSubcomponent {

            private final UpdateSubcomponentImpl updateSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private UpdateSubcomponentImpl(AppComponentImpl appComponentImpl,
                                           UpdateActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private UpdateActivity injectUpdateActivity(UpdateActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(UpdateActivity activity) {
                injectUpdateActivity(activity);
            }
        }

        /**
         * Subcomponent for WebviewActivity, with only the shared members.
         */
        private static final class WebviewSubcomponentImpl implements WebviewSubcomponent {

            private final WebviewSubcomponentImpl webviewSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private WebviewSubcomponentImpl(AppComponentImpl appComponentImpl,
                                            WebviewActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private WebviewActivity injectWebviewActivity(WebviewActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(WebviewActivity activity) {
                injectWebviewActivity(activity);
            }
        }

        /**
         * Subcomponent for the nested OffersDetailView.OfferListActivity.
         */
        private static final class OfferListSubcomponentImpl implements OfferListComponent {

            private final OfferListSubcomponentImpl offerListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private OfferListSubcomponentImpl(AppComponentImpl appComponentImpl,
                                              OffersDetailView.OfferListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private OffersDetailView.OfferListActivity
            injectOfferListActivity(OffersDetailView.OfferListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(OffersDetailView.OfferListActivity activity) {
                injectOfferListActivity(activity);
            }
        }

        /**
         * Subcomponent for the nested PlanView.PlansListActivity.
         */
        private static final class PlansListSubcomponentImpl implements PlansListSubcomponent {

            private final PlansListSubcomponentImpl plansListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private PlansListSubcomponentImpl(AppComponentImpl appComponentImpl,
                                              PlanView.PlansListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private PlanView.PlansListActivity
            injectPlansListActivity(PlanView.PlansListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(PlanView.PlansListActivity activity) {
                injectPlansListActivity(activity);
            }
        }

        /**
         * Subcomponent for the nested DynamicFields.FieldsListActivity.
         */
        private static final class FieldsListSubcomponentImpl implements FieldsListSubcomponent {

            private final FieldsListSubcomponentImpl fieldsListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private FieldsListSubcomponentImpl(AppComponentImpl appComponentImpl,
                                               DynamicFields.FieldsListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private DynamicFields.FieldsListActivity
            injectFieldsListActivity(DynamicFields.FieldsListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(DynamicFields.FieldsListActivity activity) {
                injectFieldsListActivity(activity);
            }
        }

        /**
         * Subcomponent for the nested DynamicListView.DynamicListActivity.
         */
        private static final class DynamicListSubcomponentImpl implements DynamicListSubcomponent {

            private final DynamicListSubcomponentImpl dynamicListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private DynamicListSubcomponentImpl(AppComponentImpl appComponentImpl,
                                                DynamicListView.DynamicListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private DynamicListView.DynamicListActivity
            injectDynamicListActivity(DynamicListView.DynamicListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(DynamicListView.DynamicListActivity activity) {
                injectDynamicListActivity(activity);
            }
        }

        /**
         * Subcomponent for OfferActivity, with only the shared members.
         */
        private static final class OfferSubcomponentImpl implements OfferSubcomponent {

            private final OfferSubcomponentImpl offerSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private OfferSubcomponentImpl(AppComponentImpl appComponentImpl,
                                          OfferActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private OfferActivity injectOfferActivity(OfferActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(OfferActivity activity) {
                injectOfferActivity(activity);
            }
        }

        /**
         * Subcomponent for RafListActivity, with only the shared members.
         */
        private static final class RafListSubcomponentImpl implements RafListSubcomponent {

            private final RafListSubcomponentImpl rafListSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private RafListSubcomponentImpl(AppComponentImpl appComponentImpl,
                                            RafListActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private RafListActivity injectRafListActivity(RafListActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(RafListActivity activity) {
                injectRafListActivity(activity);
            }
        }

        /**
         * Implements SeldaNoComponent directly, and is returned by
         * SeldaNoSubcomponentFactory.create.
         */
        private static final class SeldaNoSubcomponentImpl implements
                SeldaNoComponent {

            private final SeldaNoSubcomponentImpl seldaNoSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private SeldaNoSubcomponentImpl(
                    AppComponentImpl appComponentImpl,
                    SeldaNoActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private SeldaNoActivity injectSeldaNoActivity(
                    SeldaNoActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(SeldaNoActivity activity) {
                injectSeldaNoActivity(activity);
            }
        }

        /**
         * Subcomponent for NFCReaderActivity, with only the shared members.
         */
        private static final class NfcReaderSubcomponentImpl implements NfcReaderSubcomponent {

            private final NfcReaderSubcomponentImpl nfcReaderSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private NfcReaderSubcomponentImpl(AppComponentImpl appComponentImpl,
                                              NFCReaderActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private NFCReaderActivity injectNFCReaderActivity(NFCReaderActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(NFCReaderActivity activity) {
                injectNFCReaderActivity(activity);
            }
        }

        /**
         * Subcomponent for NFCWriterActivity, with only the shared members.
         */
        private static final class NfcWriterSubcomponentImpl implements NfcWriterSubcomponent {

            private final NfcWriterSubcomponentImpl nfcWriterSubcomponentImpl = this;

            private final AppComponentImpl appComponentImpl;

            private NfcWriterSubcomponentImpl(AppComponentImpl appComponentImpl,
                                              NFCWriterActivity activity) {
                this.appComponentImpl = appComponentImpl;

            }

            private NFCWriterActivity injectNFCWriterActivity(NFCWriterActivity instance) {
                BaseActivityInjector.injectAndroidInjector(instance,
                        appComponentImpl.dispatchingAndroidInjector());
                PaySessionInjector.injectPaySession(instance,
                        appComponentImpl.paySessionStoreProvider.get());
                return instance;
            }

            @Override
            public void inject(NFCWriterActivity activity) {
                injectNFCWriterActivity(activity);
            }
        }

        /**
         * Generic factory behind every screenSubcomponentFactory entry. T is fixed by the setter
         * reference, or unconstrained for entries that pass null.
         */
        private static final class ScreenSubcomponentFactory<T> implements
                AndroidInjector.Factory<T> {
            private final AppComponentImpl appComponentImpl;

            private final ViewModelFactoryInjector<T> viewModelFactoryInjector;

            private ScreenSubcomponentFactory(AppComponentImpl appComponentImpl,
                                              ViewModelFactoryInjector<T> viewModelFactoryInjector) {
                this.appComponentImpl = appComponentImpl;
                this.viewModelFactoryInjector = viewModelFactoryInjector;
            }

            @Override
            public AndroidInjector<T> create(T instance) {
                Checks.notNull(instance);
                // The instance is checked but not passed on here, because dagger.android calls
                // inject(T) on the result with the same instance.
                return new ScreenSubcomponentImpl<T>(appComponentImpl, viewModelFactoryInjector);
            }
        }

        /**
         * A BaseActivity gets the android injector and the pay session, a DaggerFragment its
         * android injector (the one its fragments are injected through); then the view model
         * factory goes in where the screen has one.
         */
        private static final class ScreenSubcomponentImpl<T> implements AndroidInjector<T> {

            private final AppComponentImpl appComponentImpl;

            private final ViewModelFactoryInjector<T> viewModelFactoryInjector;

            private ScreenSubcomponentImpl(AppComponentImpl appComponentImpl,
                                           ViewModelFactoryInjector<T> viewModelFactoryInjector) {
                this.appComponentImpl = appComponentImpl;
                this.viewModelFactoryInjector = viewModelFactoryInjector;
            }

            @Override
            public void inject(T instance) {
                // The two type checks are independent. A BaseActivity gets the android injector
                // and the pay session, and a DaggerFragment gets its injector. An object that is
                // neither still reaches the view model step.
                if (instance instanceof BaseActivity) {
                    BaseActivityInjector.injectAndroidInjector((BaseActivity) instance,
                            appComponentImpl.dispatchingAndroidInjector());
                    PaySessionInjector.injectPaySession((BaseActivity) instance,
                            appComponentImpl.paySessionStoreProvider.get());
                }
                // DaggerFragment_MembersInjector sets the fragment's injector from dagger.android
                // support, using the same dispatching injector as activities, so the class map
                // also serves the card fragments.
                if (instance instanceof DaggerFragment) {
                    DaggerFragment_MembersInjector.injectAndroidInjector((DaggerFragment) instance,
                            appComponentImpl.dispatchingAndroidInjector());
                }
                // Null for entries such as HomeActivity, OrderSuccessActivity or
                // CardsKycAwaitingFragment, which the map registers with
                // screenSubcomponentFactory(null).
                if (viewModelFactoryInjector != null) {
                    // Example: for CardsHomeFragment this calls
                    // CardsHomeFragment.setViewModelFactory with a freshly built
                    // ViewModelProviderFactory.
                    viewModelFactoryInjector.inject(instance, appComponentImpl.viewModelFactory());
                }
            }
        }

    }

    /**
     * Sets a screen's view model factory (the screen's own setter).
     */
    private interface ViewModelFactoryInjector<T> {
        /**
         * Its single abstract method lets an unbound reference such as
         * CardsProductActivity::setViewModelFactory implement it. The first parameter becomes the
         * receiver and the second the argument.
         */
        void inject(T instance, ViewModelProvider.Factory viewModelFactory);
    }

    /**
     * Collects the two modules for AppComponentImpl. Only appModule has a setter, and build()
     * fills in networkModule itself.
     */
    public static final class Builder {
        /**
         * Stays null until appModule(...) is called; build() checks it before creating anything.
         */
        private AppModule appModule;

        private NetworkModule networkModule;

        private Builder() {
        }

        public Builder appModule(AppModule appModuleParam) {
            // Stores the checked module and returns this, so calls can be chained before build().
            this.appModule = Checks.notNull(appModuleParam);
            return this;
        }

        public AppComponent build() {
            // A build() without a prior appModule(...) call reaches this check with a null field,
            // before any provider is created.
            Checks.requireSet(appModule, AppModule.class);
            // The Builder offers no setter for this field, so the first build() always creates a
            // default NetworkModule. A second build() on the same Builder finds the field set and
            // reuses that module.
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            // Each call creates a separate AppComponentImpl with its own providers. Only the
            // module objects are shared when build() is repeated on one Builder.
            return new AppComponentImpl(appModule, networkModule);
        }
    }
}
