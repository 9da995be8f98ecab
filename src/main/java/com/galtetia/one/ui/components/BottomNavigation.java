/*
 * Builds the bottom navigation bar from the country's configured item list, attaches it to a
 * screen and routes taps to other activities. attach picks the selected item by the activity's
 * name. createBottomNavigation inflates the bar and adds up to five items in configured order.
 * onMenuItemSelected starts the target activity and finishes the current one unless it is the
 * target or the home screen, so tab screens replace each other. Going home finishes or backs out
 * of the current screen.
 */
package com.galtetia.one.ui.components;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import app.core.ViewUtils;
import com.google.android.material.navigation.NavigationBarView;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.galtetia.one.activity.AccountActivity;
import com.galtetia.one.activity.BaseActivity;
import com.galtetia.one.activity.ReferralActivity;
import com.galtetia.one.activity.ShakeAndWinActivity;
import com.galtetia.one.activity.TransactionsListActivity;
import com.galtetia.one.android.R;
import com.galtetia.one.controller.SettingsController;
import com.galtetia.one.marketplace.mvvm.presentation.views.activity.HomeView;
import com.galtetia.one.model.locale.ExtraBottom;
import com.galtetia.one.ui.i18n.Dictionary;

public class BottomNavigation extends BottomNavigationView {

    public BottomNavigation(Context context) {
        super(context);
    }

    public BottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs getApiCountry() to be non-null. Unknown or null types add nothing but still advance
     * order, so order values can have gaps. menu.size() counts only added items, so a list of
     * seven known types stops after the fifth.
     */
    private static BottomNavigation createBottomNavigation(Context context) {
        // The inflated layout's root must be this class, or the cast fails.
        BottomNavigation navigation = (BottomNavigation) View.inflate(context, R.layout.view_bottom_bar, null);
        Menu menu = navigation.getMenu();
        int order = 0;
        for (ExtraBottom eb : SettingsController.getInstance().getApiCountry().getBottomItems()) {
            if (menu.size() > 4) // limit to 5
                break;
            // Matching ignores case, so "Home" and "HOME" both give the home item; a null type
            // becomes the empty string and matches no case.
            switch (eb.getType() != null ? eb.getType().toLowerCase() : "") {
                case "home":
                    menu.add(Menu.NONE, com.karumi.dexter.R.id.home, order, Dictionary.translate(R.string.bottom_nav_home))
                            .setIcon(ViewUtils.getDrawable(R.drawable.ic_home, false));
                    break;
                case "transactions":
                    menu.add(Menu.NONE, R.id.history, order, Dictionary.translate(R.string.bottom_nav_history))
                            .setIcon(ViewUtils.getDrawable(R.drawable.ic_history, false));
                    break;
                case "shake_win":
                    menu.add(Menu.NONE, R.id.shake, order, Dictionary.translate(R.string.bottom_nav_shake))
                            .setIcon(ViewUtils.getDrawable(R.drawable.ic_shake, false));
                    break;
                case "referral":
                    menu.add(Menu.NONE, R.id.referral, order, Dictionary.translate(R.string.bottom_nav_referral))
                            .setIcon(ViewUtils.getDrawable(R.drawable.ic_referral, false));
                    break;
            }
            order++;
        }
        return navigation;
    }

    /**
     * Does nothing for screens that get no bar (see createForActivity) or for a null parent;
     * parent must contain a bottom_navigation container.
     */
    public static void attach(BaseActivity activity, ViewGroup parent) {
        NavigationBarView navigation = createForActivity(activity);
        if (navigation == null || parent == null)
            return;

        ViewGroup navLayout = parent.findViewById(R.id.bottom_navigation);
        // Any earlier bar is removed first, so repeated calls leave a single bar.
        if (navLayout.getChildCount() > 0)
            navLayout.removeAllViews();
        ((ViewGroup) parent.findViewById(R.id.bottom_navigation))
                .addView(navigation);

        // The listener is set after createForActivity has already selected an item, so that
        // initial selection does not trigger navigation.
        navigation.setOnItemSelectedListener(item -> onMenuItemSelected(activity, item));
    }

    /**
     * Returns false on every path, so a tap never marks the item selected; the highlight comes
     * from setSelectedItemId when the target screen builds its own bar.
     */
    private static boolean onMenuItemSelected(BaseActivity activity, MenuItem item) {
        switch (item.getItemId()) {
            case com.karumi.dexter.R.id.home:
                // Tapping home on the home screen does nothing. From Shake and Win the screen is
                // finished directly; elsewhere the back action returns home.
                if (!(activity instanceof HomeView)) {
                    if (activity instanceof ShakeAndWinActivity)
                        activity.finish();
                    else
                        activity.onBackPressed();
                    // Suppresses the exit animation for the finish or back step just above.
                    activity.overridePendingTransition(0, 0);
                }
                break;

            case R.id.history:
                // SINGLE_TOP reuses the target if it is already on top, so tapping the current tab
                // does not stack a copy; NO_ANIMATION skips the entry animation.
                activity.startActivity(new Intent(activity, TransactionsListActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                if (!(activity instanceof TransactionsListActivity) && !(activity instanceof HomeView)) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                break;

            case R.id.shake:
                activity.startActivity(new Intent(activity, ShakeAndWinActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        .putExtra("showNav", true));
                if (!(activity instanceof ShakeAndWinActivity) && !(activity instanceof HomeView)) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                break;

            case R.id.referral:
                activity.startActivity(new Intent(activity, ReferralActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                if (!(activity instanceof ReferralActivity) && !(activity instanceof HomeView)) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                break;

            // createBottomNavigation never adds an account item, so this branch applies only if
            // the inflated layout's menu already has that id.
            case R.id.account:
                activity.startActivity(new Intent(activity, AccountActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION));
                if (!(activity instanceof AccountActivity) && !(activity instanceof HomeView)) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
                break;

            default:
                return false;
        }
        return false;
    }

    /**
     * Keys on getActivityName() strings rather than classes. Any other name returns null, and
     * attach then skips the screen.
     */
    private static BottomNavigation createForActivity(BaseActivity activity) {
        BottomNavigation navigation = null;
        if (activity != null && activity.getActivityName() != null)
            switch (activity.getActivityName()) {
                case "HomeView":
                    navigation = createBottomNavigation(activity);
                    // If the configured list had no item with this id, setSelectedItemId leaves
                    // the selection unchanged.
                    navigation.setSelectedItemId(com.karumi.dexter.R.id.home);
                    break;

                case "TransactionsListActivity":
                    navigation = createBottomNavigation(activity);
                    navigation.setSelectedItemId(R.id.history);
                    break;

                case "ShakeAndWinActivity":
                    navigation = createBottomNavigation(activity);
                    navigation.setSelectedItemId(R.id.shake);
                    break;

                case "ReferralActivity":
                    navigation = createBottomNavigation(activity);
                    navigation.setSelectedItemId(R.id.referral);
                    break;

                case "AccountActivity":
                    navigation = createBottomNavigation(activity);
                    navigation.setSelectedItemId(R.id.account);
                    break;
            }
        return navigation;
    }
}
