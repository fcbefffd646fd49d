package com.minobex.rest;

/** Names of the preference keys shared between screens. */
public class ParaName {

    public static final String isFragment = "isFragment";
}
