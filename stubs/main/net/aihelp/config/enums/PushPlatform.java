// Stand-in for AIHelp's PushPlatform (the AIHelp SDK can't be had here): where a push token comes from.
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
