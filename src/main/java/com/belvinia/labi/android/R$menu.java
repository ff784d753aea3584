/*
 * Holds the int id of the single menu resource, for MenuInflater.inflate.
 */
package com.belvinia.labi.android;

public final class R$menu {
    public static final int meizu_menu=0x7f0e0000;
}
