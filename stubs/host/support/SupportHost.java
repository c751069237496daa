// Stand-in for the support SDK's own activity, which shows the support screens (the SDK can't be had here):
// a FragmentActivity whose host fragment is the screens' FlowHost. It records what the screens tell their host.
package support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.helpshift.support.controllers.SearchMenuController;
import com.helpshift.support.fragments.FlowHost;

import java.util.ArrayList;
import java.util.List;

public class SupportHost extends FragmentActivity {
    static final int HOST_VIEW = 1;
    static final int SCREEN_VIEW = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(HOST_VIEW);
        setContentView(content);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(HOST_VIEW, new HostFragment(), "host").commitNow();
        }
    }

    public HostFragment host() {
        return (HostFragment) getSupportFragmentManager().findFragmentByTag("host");
    }

    /** The FlowHost: the screens are its children. */
    public static class HostFragment extends Fragment implements FlowHost {
        public String title;
        /** "started X" and "stopped X", in order. */
        public final List<String> events = new ArrayList<>();
        public SearchMenuController searchMenuController;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout screen = new FrameLayout(inflater.getContext());
            screen.setId(SCREEN_VIEW);
            return screen;
        }

        /** Shows the screen in place of the last one. */
        public <T extends Fragment> T show(T screen) {
            getChildFragmentManager().beginTransaction().replace(SCREEN_VIEW, screen).commitNow();
            return screen;
        }

        public Fragment screen() {
            return getChildFragmentManager().findFragmentById(SCREEN_VIEW);
        }

        @Override
        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public void onFragmentStarted(String fragmentName) {
            events.add("started " + fragmentName);
        }

        @Override
        public void onFragmentStopped(String fragmentName) {
            events.add("stopped " + fragmentName);
        }

        @Override
        public void setSearchMenuController(SearchMenuController controller) {
            searchMenuController = controller;
        }

        @Override
        public void clearSearchMenuController() {
            searchMenuController = null;
        }
    }
}
