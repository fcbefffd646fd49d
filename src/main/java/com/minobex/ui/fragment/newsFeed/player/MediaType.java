/*
 * Declares an enum with three constants, in the order C, A, B.
 */
package com.minobex.ui.fragment.newsFeed.player;

public enum MediaType {
  C, A, B
}
