// Stand-in for AIHelp's ShowConversationMoment (the AIHelp SDK can't be had here):
// when an FAQ page offers the contact button.
package net.aihelp.config.enums;

public enum ShowConversationMoment {
    NEVER, ALWAYS, AFTER_MARKING_UNHELPFUL
}
