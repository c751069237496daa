package com.helpshift.support.model;

/**
 * An entry of a section or search list; the type only.
 */
public class ListItem {
}
