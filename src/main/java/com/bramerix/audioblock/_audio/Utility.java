/*
 * Holds one shared constant, a per-page count of 120 kept as a String.
 */
package com.bramerix.audioblock._audio;

public class Utility {

    public static final String ITEM_PER_PAGE = "120";

}
