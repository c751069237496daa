// Stand-in for AIHelp's AIHelpSupport (the AIHelp SDK can't be had here): the support screens are
// another service's UI, so this keeps what was set and which screen was last asked for.
package net.aihelp.init;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.PushPlatform;

public class AIHelpSupport {
    public static final String CONVERSATION = "conversation";
    public static final String FAQ = "faq";
    public static final String SECTION = "section";
    public static final String ALL = "all";

    public static String language;
    public static UserConfig userConfig;
    public static String pushToken;
    public static PushPlatform pushPlatform;
    /** The last screen asked for (one of the constants above), or null. */
    public static String screen;
    /** The FAQ or section id of the last screen, or null. */
    public static String screenId;
    /** The options of the last chat screen, or null if the last screen was an FAQ one. */
    public static ConversationConfig conversationConfig;
    /** The options of the last FAQ screen, or null if the last screen was the chat. */
    public static FaqConfig faqConfig;

    public static void updateSDKLanguage(String lang) {
        language = lang;
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void setPushTokenAndPlatform(String token, PushPlatform platform) {
        pushToken = token;
        pushPlatform = platform;
    }

    public static void showConversation(ConversationConfig config) {
        show(CONVERSATION, null, config, null);
    }

    public static void showSingleFAQ(String faqId, FaqConfig config) {
        show(FAQ, faqId, null, config);
    }

    public static void showFAQSection(String sectionId, FaqConfig config) {
        show(SECTION, sectionId, null, config);
    }

    public static void showAllFAQSections(FaqConfig config) {
        show(ALL, null, null, config);
    }

    private static void show(String name, String id, ConversationConfig conv, FaqConfig faq) {
        screen = name;
        screenId = id;
        conversationConfig = conv;
        faqConfig = faq;
    }
}
