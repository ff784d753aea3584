/*
 * Splits text that ends in a slash plus one character into the path before the slash and an int
 * kind. The kind is picked from the upper-cased character code, with 7 for codes not listed. Text
 * without that ending, including text shorter than two characters, keeps the whole string as path
 * with kind 2. A null text throws NullPointerException.
 */
package com.belvinia.labi.android.ui;

class SuffixCode {
    final String path;
    final int kind;

    public SuffixCode(String text) {
        super();
        int chop = text.length();
        if(chop - 2 >= 0 && text.charAt(chop - 2) == '/') {
            switch(Character.toUpperCase(text.charAt(chop - 1))) {
                case 72: {
                    this.kind = 1;
                    break;
                }
                case 77: 
                case 79: {
                    this.kind = 2;
                    break;
                }
                case 87: {
                    this.kind = 3;
                    break;
                }
                default: {
                    this.kind = 7;
                }
            }
            this.path = text.substring(0, chop - 2);
        }
        else {
            this.kind = 2;
            this.path = text;
        }

    }
}
