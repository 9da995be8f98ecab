/*
 * Lookup table that the greenrobot EventBus consults to find subscriber methods for each
 * registered class. A static initializer builds one SimpleSubscriberInfo per subscriber class,
 * naming each handler method, its event type and, where given, its thread mode. putIndex stores
 * each entry keyed by its class, and getSubscriberInfo answers the bus's queries from that map.
 * Handler names are plain strings, so renaming a subscriber method or changing its parameter type
 * must be matched by the entry here. Adding a new subscriber class needs a new putIndex call in
 * the static block.
 */
package app.core;

import $.DateInputView;

import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.FormActivity;
import com.galtetia.one.activity.OrderSummaryActivity;
import com.galtetia.one.activity.ReferralActivity;
import com.galtetia.one.activity.SplashActivity;
import com.galtetia.one.activity.TransactionActivity;
import com.galtetia.one.activity.TransactionsListActivity;
import com.galtetia.one.activity.WebviewActivity;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicFields;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.DynamicListView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.OffersDetailView;
import com.galtetia.one.marketplace.mvvm.presentation.views.forms.views.templates.PlanView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Maps each subscriber class to the info about its event handler methods. */
public class EventBusIndex implements SubscriberInfoIndex {
    /**
     * Written only while the class initializes and only read afterwards, because putIndex is
     * private and called only from the static block.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {


        // The true argument tells the bus to also check superclasses, so subclasses pick up
        // inherited handlers; ThreadMode.MAIN delivers the event on the main thread.
        putIndex(new SimpleSubscriberInfo(OrderSummaryActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleStoreEvent", EventMessage.class, ThreadMode.MAIN),
        }));

        // Entries without a ThreadMode use the library default, POSTING, so handleFormEvent runs
        // on whichever thread posted the FormEvent2.
        putIndex(new SimpleSubscriberInfo(FormFieldView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(CurrencyAmountView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(DynamicListView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(DateInputView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        // Every activity here that handles EventMessage receives it through handleStoreEvent on
        // the main thread: OrderSummaryActivity, FormActivity, TransactionActivity,
        // TransactionsListActivity and SplashActivity.
        putIndex(new SimpleSubscriberInfo(FormActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleStoreEvent", EventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(DynamicFields.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        // WebviewActivity and ReferralActivity share the onCmsBlockLoaded handler for CmsBlockItem
        // events, and both receive them on the main thread.
        putIndex(new SimpleSubscriberInfo(WebviewActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("onCmsBlockLoaded", CmsBlockItem.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(CheckboxGroupView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(VoucherInputView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(TransactionActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleStoreEvent", EventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(PlanView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(ReferralActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("onCmsBlockLoaded", CmsBlockItem.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(HorizontalOptionsView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(ErrorFormView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        putIndex(new SimpleSubscriberInfo(TransactionsListActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleStoreEvent", EventMessage.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(OffersDetailView.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleFormEvent", FormEvent2.class),
        }));

        // Two of these methods take ApiError, so each posted ApiError reaches both
        // onApiInitialized and handleApiError, while EventMessage goes to handleStoreEvent.
        putIndex(new SimpleSubscriberInfo(SplashActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("onApiInitialized", ApiError.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("handleStoreEvent", EventMessage.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("handleApiError", ApiError.class, ThreadMode.MAIN),
        }));

        // Four handlers take four different event types; handleForceUpdate has no thread mode and
        // so runs on the posting thread, unlike the other three.
        putIndex(new SimpleSubscriberInfo(BaseActivity.class, true,
                new SubscriberMethodInfo[] {
                        new SubscriberMethodInfo("handleForceUpdate", UpdateEvent.class),
                        new SubscriberMethodInfo("handleUiEvent", ErrorEvent.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("onNetworkEvent", SizedValue.class, ThreadMode.MAIN),
                        new SubscriberMethodInfo("handleAuthEvent", SessionEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A later call for the same class would replace the earlier entry; each class here is added
     * once.
     */
    private static void putIndex(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns the stored info for an exact class match, or null for any class not in the table.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
