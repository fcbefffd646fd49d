/*
 * Media kinds that decide which row layout each feed item gets.
 */
package com.minobex.ui.fragment.trandingPager.adapter;

public enum MediaType {
    C,
    A,
    B,
    OB
}
