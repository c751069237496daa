// Stand-in for the support SDK core's view-model factory (the SDK can't be had here): its pre-issue
// handler records each pre-issue it is asked to create (whether it shows the conversation history)
// instead of sending it to the support server.
package sdk.core.util;

import com.helpshift.support.fragments.OptionListener;

import java.util.ArrayList;
import java.util.List;

import sdk.core.config.SdkConfig;
import sdk.core.domain.renderers.BottomSheetRenderer;

public class ViewModelFactory {
    private static final ViewModelFactory INSTANCE = new ViewModelFactory();

    /** Each pre-issue created, as its show-conversation-history flag. */
    public final List<Boolean> preIssues = new ArrayList<>();

    public static ViewModelFactory getInstance() {
        return INSTANCE;
    }

    public PreIssueHandler createPreIssueHandler(boolean showConvHistory, SdkConfig config,
                                                 BottomSheetRenderer renderer, OptionListener uiListener) {
        return new PreIssueHandler(showConvHistory);
    }

    public class PreIssueHandler {
        private final boolean showConvHistory;

        PreIssueHandler(boolean showConvHistory) {
            this.showConvHistory = showConvHistory;
        }

        public void createPreIssue() {
            preIssues.add(showConvHistory);
        }
    }
}
