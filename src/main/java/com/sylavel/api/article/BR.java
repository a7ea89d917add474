/*
 * Holds two int constants, _all and clickListener, numbered 0 and 1.
 */
package com.sylavel.api.article;

public class BR {
  public static final int _all = 0;
  public static final int clickListener = 1;
}
