// The example host's run: under Robolectric it opens SupportHost, shows each support screen in turn with inputs
// of its own, and prints what each screen shows and what the SDK stand-in recorded. It is no test (surefire runs
// it only when named):
//   mvn -q test -Dtest=SupportExample -Dsurefire.failIfNoSpecifiedTests=false
package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.helpshift.R;
import com.helpshift.support.controllers.FaqController;
import com.helpshift.support.conversations.IntroFragment;
import com.helpshift.support.conversations.SupportFragment;
import com.helpshift.support.fragments.ContainerFragment;
import com.helpshift.support.fragments.FlowListFragment;
import com.helpshift.support.items.FaqItem;
import com.helpshift.support.items.HeaderItem;
import com.helpshift.support.items.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.core.domain.models.ContentItem;
import sdk.core.events.bus.EventRegistry;
import sdk.core.platform.SdkContext;
import sdk.core.util.ViewModelFactory;

@RunWith(RobolectricTestRunner.class)
public class SupportExample {
    @Test
    public void show() {
        SupportHost activity = Robolectric.buildActivity(SupportHost.class).setup().get();
        SupportHost.HostFragment host = activity.host();

        System.out.println("== IntroFragment ==");
        View intro = host.show(new IntroFragment()).requireView();
        System.out.println("  title: " + host.title);
        System.out.println("  icon tinted: " + (((ImageView) intro.findViewById(R.id.introIcon)).getDrawable().getColorFilter() != null));

        System.out.println("== FlowListFragment ==");
        FlowListFragment flow = new FlowListFragment();
        flow.setArguments(new Bundle());
        flow.setItems(new ArrayList<>(Arrays.asList(new HeaderItem("Payments"), new FaqItem("Where is my order?"))),
                new FaqController() {
                    @Override
                    public void onItemSelected(ContentItem item) {
                        System.out.println("  tapped: " + ((ListItem) item).title);
                    }
                });
        RecyclerView list = host.show(flow).requireView().findViewById(R.id.flow_list);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("  title: " + host.title);
        System.out.println("  rows: " + texts(list));
        list.getChildAt(1).performClick();

        System.out.println("== ContainerFragment ==");
        ContainerFragment container = host.show(new ContainerFragment());
        System.out.println("  the host holds its search controller: " + (host.searchMenuController == container.getStateController()));
        System.out.println("  secondary view: " + visibility(container.requireView().findViewById(R.id.secondary_view)));
        container.getChildFragmentManager().beginTransaction().add(R.id.child_container, new Fragment()).commitNow();
        container.refreshSecondaryVisibility();
        System.out.println("  secondary view with a child: " + visibility(container.requireView().findViewById(R.id.secondary_view)));

        System.out.println("== SupportFragment ==");
        SupportFragment support = new SupportFragment();
        Bundle args = new Bundle();
        args.putBoolean("create_new_pre_issue", true);
        args.putBoolean("show_conv_history", true);
        support.setArguments(args);
        View view = host.show(support).requireView();
        System.out.println("  status text: " + visibility(view.findViewById(R.id.statusText)));
        ((EditText) view.findViewById(R.id.searchInput)).setText("refund");
        System.out.println("  status text after typing: " + visibility(view.findViewById(R.id.statusText)));
        ((EditText) view.findViewById(R.id.searchInput)).onEditorAction(EditorInfo.IME_ACTION_SEND);
        System.out.println("  keyboard shown by the send key: " + shadowOf(activity.getSystemService(android.view.inputmethod.InputMethodManager.class)).isSoftInputVisible());
        System.out.println("  back used: " + support.onBackPressed());
        BottomSheetBehavior.from(view.findViewById(R.id.bottomSheet)).setState(BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("  back used with the sheet expanded: " + support.onBackPressed());
        System.out.println("  on the event registry: " + EventRegistry.getInstance().listeners.contains(support));

        host.show(new IntroFragment());
        System.out.println("== the SDK stand-in recorded ==");
        System.out.println("  analytics: " + SdkContext.getCore().getAnalytics().tracked);
        System.out.println("  pre-issues (show_conv_history): " + ViewModelFactory.getInstance().preIssues);
        System.out.println("  listeners on the event registry: " + EventRegistry.getInstance().listeners.size());
        System.out.println("== the host heard ==");
        for (String event : host.events) {
            System.out.println("  " + event);
        }
    }

    /** The texts of the rows the list shows. */
    public static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
