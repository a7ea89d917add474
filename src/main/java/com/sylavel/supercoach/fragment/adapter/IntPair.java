/*
 * Mutable pair of ints; the no-argument constructor leaves both at zero.
 */
package com.sylavel.supercoach.fragment.adapter;

public class IntPair {

    public int first;
    public int second;

    public IntPair() {
        super();
    }

    public IntPair(int a, int b) {
        first = a;
        second = b;
    }

}
