/*
 * Applies an optional case conversion to a string: upper, lower or unchanged. A null input always
 * comes back as null.
 */
package com.ec.bpm.util;

public enum LetterCase {

    Upper,
    Lower,
    NotSpecified;

    public String apply(String str) {
        if(str == null) {
            return null;
        }
        switch (this) {
            case Upper:
                return str.toUpperCase();
            case Lower:
                return str.toLowerCase();
            default:
                return str;
        }
    }

}
