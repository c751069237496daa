/*
 * Every method is empty, so its calls do nothing and isLogged always reports false.
 */
package com.brivitor.dragon.utils.sns;

public class SNSStub {
    public static void initialize(){}
    public static boolean isLogged() { return false; }
    public static void setEnabled(boolean enabled) {}
    public static void sendMessage(String from, String a, String b) {}
}
