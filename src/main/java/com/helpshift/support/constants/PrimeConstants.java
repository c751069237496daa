/*
 * Shared static int values; zero keeps Java's default of 0.
 */
package com.helpshift.support.constants;

public class PrimeConstants {
    public static int zero;
    public static int two = 2;
    public static int three = 3;
    public static int five = 5;
}
