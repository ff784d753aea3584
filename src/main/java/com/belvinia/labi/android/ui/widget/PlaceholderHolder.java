/*
 * An empty package-private class with no fields or methods.
 */
package com.belvinia.labi.android.ui.widget;

class PlaceholderHolder{
}
