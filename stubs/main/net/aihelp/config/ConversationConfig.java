// Stand-in for AIHelp's ConversationConfig (the AIHelp SDK can't be had here): options of the chat screen.
package net.aihelp.config;

public class ConversationConfig {
    private final boolean alwaysShowHumanSupportButtonInBotPage;

    private ConversationConfig(boolean alwaysShow) {
        alwaysShowHumanSupportButtonInBotPage = alwaysShow;
    }

    public boolean isAlwaysShowHumanSupportButtonInBotPage() {
        return alwaysShowHumanSupportButtonInBotPage;
    }

    public static class Builder {
        private boolean alwaysShow;

        public Builder setAlwaysShowHumanSupportButtonInBotPage(boolean alwaysShow) {
            this.alwaysShow = alwaysShow;
            return this;
        }

        public ConversationConfig build() {
            return new ConversationConfig(alwaysShow);
        }
    }
}
