/*
 * Plain mutable pair of a name string and a value string.
 */
package com.sylavel.supercoach.util;

public class LabelEntry {

    public String name;
    public String value;

    public LabelEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
