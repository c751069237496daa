/*
 * Checks the support screens (intro, flow list, container, support search, scroll tracking and
 * exit animation) hosted by SupportHost's HostFragment in a Robolectric activity. Each test shows
 * a fragment through host().show and then reads back what the host records, such as its title,
 * lifecycle events and search controller. It also reads the SDK singletons: analytics events in
 * tracked, pre-issues in ViewModelFactory, listeners in EventRegistry and animation flags in
 * SdkConfig. Lifecycle steps come from the ActivityController, and main-looper idling runs posted
 * work before assertions. These singletons outlive a test, so setUp clears them and turns child
 * animations back on.
 */
package com.helpshift.support.conversations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;
import com.helpshift.support.adapters.ListAdapter;
import com.helpshift.support.controllers.FaqController;
import com.helpshift.support.dialogs.ChildDialog;
import com.helpshift.support.fragments.ContainerFragment;
import com.helpshift.support.fragments.FlowListFragment;
import com.helpshift.support.items.FaqItem;
import com.helpshift.support.items.HeaderItem;
import com.helpshift.support.items.ListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import sdk.core.analytics.AnalyticsEventType;
import sdk.core.config.SdkConfig;
import sdk.core.domain.models.ContentItem;
import sdk.core.events.bus.EventRegistry;
import sdk.core.platform.SdkContext;
import sdk.core.util.ViewModelFactory;
import support.SupportExample;
import support.SupportHost;

@RunWith(RobolectricTestRunner.class)
public class SupportScreensTest {
    /**
     * Built in a field initialiser, and JUnit makes a new test instance per test method, so each
     * test gets its own set-up activity.
     */
    private final ActivityController<SupportHost> controller = Robolectric.buildActivity(SupportHost.class).setup();
    /**
     * Holds the analytics object's own list, so events appear here as they are tracked, and
     * clearing it clears the SDK's record.
     */
    private final List<AnalyticsEventType> tracked = SdkContext.getCore().getAnalytics().tracked;

    @Before
    public void forgetTheSdk() {
        tracked.clear();
        ViewModelFactory.getInstance().preIssues.clear();
        // Switched back on because the animation test turns it off.
        SdkConfig.getInstance().flags.enableChildAnimations = true;
    }

    private SupportHost.HostFragment host() {
        return controller.get().host();
    }

    /**
     * Runs every task queued on the main looper, so posted work is done before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void introTintsItsIconAndTitlesTheHost() {
        View view = host().show(new IntroFragment()).requireView();
        // Resolves the theme's primary text colour, the colour the intro icon's tint is compared
        // against.
        int textColor = controller.get().obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary}).getColor(0, 0);

        assertEquals(new PorterDuffColorFilter(textColor, PorterDuff.Mode.SRC_IN),
                ((ImageView) view.findViewById(R.id.introIcon)).getDrawable().getColorFilter());
        assertEquals("How can we help?", host().title);
        // Replacing the intro with a plain Fragment stops it, so the host's events end with its
        // started and stopped entries.
        host().show(new Fragment());
        assertEquals(Arrays.asList("started " + IntroFragment.class.getName(), "stopped " + IntroFragment.class.getName()),
                host().events);
    }

    @Test
    public void flowListShowsTheItemsAndTracksOpenAndCloseButNotATapOrRotation() {
        List<ContentItem> selected = new ArrayList<>();
        // Records each selected item, so the tap below can be checked.
        FaqController faqs = new FaqController() {
            @Override
            public void onItemSelected(ContentItem item) {
                selected.add(item);
            }
        };
        FaqItem faq = new FaqItem("Where is my order?");
        FlowListFragment flow = new FlowListFragment();
        // Empty arguments carry no flow_title, and the host shows "Help topics"; a flow_title of
        // "Billing" later replaces it.
        flow.setArguments(new Bundle());
        flow.setItems(new ArrayList<>(Arrays.asList(new HeaderItem("Payments"), faq)), faqs);
        RecyclerView list = host().show(flow).requireView().findViewById(R.id.flow_list);
        // Idling lets the RecyclerView lay out its rows before they are read.
        idle();

        assertEquals("Help topics", host().title);
        assertEquals(Arrays.asList("Payments", "Where is my order?"), SupportExample.texts(list));
        assertEquals(Collections.singletonList(AnalyticsEventType.DYNAMIC_FORM_OPEN), tracked);
        // Child 1 is the FAQ row after the header; the tap reaches onItemSelected and tracks no
        // event.
        list.getChildAt(1).performClick();
        assertEquals(Collections.singletonList(faq), selected);

        // The first pause and stop add nothing; a close event appears only after a restart,
        // resume, pause and stop cycle.
        controller.pause().stop();
        assertEquals(1, tracked.size());
        controller.restart().resume().pause().stop();
        assertEquals(Arrays.asList(AnalyticsEventType.DYNAMIC_FORM_OPEN, AnalyticsEventType.DYNAMIC_FORM_CLOSE), tracked);

        controller.restart().resume();
        Bundle args = new Bundle();
        args.putString("flow_title", "Billing");
        flow = new FlowListFragment();
        flow.setArguments(args);
        host().show(flow);
        assertEquals("Billing", host().title);
        tracked.clear();
        // tracked is cleared first, so this check covers only the recreation, which must not log a
        // close.
        controller.recreate();
        assertFalse(tracked.contains(AnalyticsEventType.DYNAMIC_FORM_CLOSE));
    }

    @Test
    public void containerHandsItsSearchToTheHostAndKeepsItAcrossRecreation() {
        // The container hands its state controller to the host as searchMenuController, and that
        // hand-off is repeated after recreation.
        ContainerFragment container = host().show(new ContainerFragment());
        View secondary = container.requireView().findViewById(R.id.secondary_view);
        assertSame(container.getStateController(), host().searchMenuController);
        assertEquals(View.VISIBLE, secondary.getVisibility());
        // With a child fragment in child_container, refreshing hides the secondary view.
        container.getChildFragmentManager().beginTransaction().add(R.id.child_container, new Fragment()).commitNow();
        container.refreshSecondaryVisibility();
        assertEquals(View.GONE, secondary.getVisibility());

        // An expanded search item is collapsed by a pause and resume.
        RoboMenuItem search = new RoboMenuItem();
        search.expandActionView();
        container.getStateController().onMenuItemActionExpand(search);
        controller.pause().resume();
        assertFalse(search.isActionViewExpanded());

        // Idling after show and after closeDialog lets each fragment transaction run before the
        // dialog is looked up by tag.
        new ChildDialog().show(container.getChildFragmentManager(), "dialog");
        idle();
        container.closeDialog();
        idle();
        assertTrue(container.getChildFragmentManager().findFragmentByTag("dialog") == null);

        // Results loaded before recreation come back from the restored container's controller,
        // under search_query and search_results.
        container.getResultListener().onResultsLoaded("refund", new ArrayList<>(Arrays.asList("Refunds", "Returns")));
        controller.recreate();
        ContainerFragment restored = (ContainerFragment) host().screen();
        Bundle state = new Bundle();
        restored.getStateController().showResults(state);
        assertEquals("refund", state.getString("search_query"));
        assertEquals(Arrays.asList("Refunds", "Returns"), state.getStringArrayList("search_results"));
        assertSame(restored.getStateController(), host().searchMenuController);

        // Showing any other screen clears the host's searchMenuController.
        host().show(new Fragment());
        assertNull(host().searchMenuController);
    }

    @Test
    public void supportSearchesInABottomSheetAndCreatesOnePreIssue() {
        SupportFragment support = new SupportFragment();
        Bundle args = new Bundle();
        args.putBoolean("create_new_pre_issue", true);
        args.putBoolean("show_conv_history", true);
        support.setArguments(args);
        View view = host().show(support).requireView();
        idle();
        // Showing the fragment records exactly one pre-issue, with the value true, and registers
        // the fragment as an event listener.
        assertEquals(Collections.singletonList(true), ViewModelFactory.getInstance().preIssues);
        assertTrue(EventRegistry.getInstance().listeners.contains(support));

        EditText input = view.findViewById(R.id.searchInput);
        input.setText("refund");
        assertEquals(View.GONE, view.findViewById(R.id.statusText).getVisibility());
        // Sending from the keyboard empties the input and leaves the soft keyboard showing.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("", input.getText().toString());
        assertTrue(shadowOf(controller.get().getSystemService(InputMethodManager.class)).isSoftInputVisible());

        // While the sheet is collapsed, back is not consumed; once the sheet is expanded, back is
        // consumed and collapses it again, each step given two seconds of looper time.
        assertFalse(support.onBackPressed());
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(view.findViewById(R.id.bottomSheet));
        sheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(support.onBackPressed());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheet.getState());

        // Leaving for another screen and coming back, then recreating, still leaves one pre-issue,
        // so neither step creates a second.
        FragmentManager screens = host().getChildFragmentManager(); // another screen, then back
        screens.beginTransaction().replace(support.getId(), new Fragment()).addToBackStack(null).commit();
        screens.executePendingTransactions();
        screens.popBackStackImmediate();
        controller.recreate();
        assertEquals(1, ViewModelFactory.getInstance().preIssues.size());
        controller.pause();
        // After a pause, the screen on show is no longer a registered listener.
        assertFalse(EventRegistry.getInstance().listeners.contains(host().screen()));
    }

    @Test
    public void scrollStatePostsWhereTheListIs() {
        List<ListItem> items = new ArrayList<>();
        // A hundred rows overflow the list, so the top and the end are distinct positions.
        for (int i = 0; i < 100; i++) {
            items.add(new FaqItem("Question " + i));
        }
        RecyclerView list = new RecyclerView(controller.get());
        list.setLayoutManager(new LinearLayoutManager(controller.get()));
        list.setAdapter(new ListAdapter(items, null));
        ((android.view.ViewGroup) host().requireView()).addView(list);
        idle();
        List<String> heard = new ArrayList<>();
        ScrollStateListener listener = new ScrollStateListener(new Handler(Looper.getMainLooper()), new ScrollStateListener.ScrollActions() {
            public void onAtEnd() { heard.add("end"); }
            public void onNotAtEnd() { heard.add("not at end"); }
            public void onAtTop() { heard.add("top"); }
        });

        // The listener posts its callbacks to the handler instead of running them inline, so
        // nothing is heard until the looper idles.
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        assertTrue(heard.isEmpty());
        idle();
        // Resting at the top, the list reports both top and not at end.
        assertEquals(Arrays.asList("top", "not at end"), heard);
        heard.clear();
        // After scrolling to the last row and idling for layout, only end is heard.
        list.scrollToPosition(99);
        idle();
        listener.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        idle();
        assertEquals(Collections.singletonList("end"), heard);
    }

    @Test
    public void withoutChildAnimationsALeavingFragmentHoldsStill() {
        IntroFragment intro = host().show(new IntroFragment());
        // With child animations enabled, a leaving fragment gets no custom animation.
        assertNull(intro.onCreateAnimation(0, false, 0));

        SdkConfig.getInstance().flags.enableChildAnimations = false;
        // With child animations disabled, a leaving fragment gets a 300 ms AlphaAnimation.
        Animation exit = intro.onCreateAnimation(0, false, 0);
        assertTrue(exit instanceof AlphaAnimation);
        assertEquals(300, exit.getDuration());
        Transformation halfway = new Transformation();
        // The animation is initialised before it is sampled; at its start time plus 150 ms the
        // alpha is still exactly 1, so the fragment stays fully visible while it leaves.
        exit.initialize(1, 1, 1, 1);
        exit.getTransformation(exit.getStartTime() + 150, halfway);
        assertEquals(1f, halfway.getAlpha(), 0f);
        // An entering fragment still gets no animation.
        assertNull(intro.onCreateAnimation(0, true, 0));
    }
}
