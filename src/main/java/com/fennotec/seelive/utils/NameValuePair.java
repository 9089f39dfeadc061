/*
 * Contract for a pair of a string name and a string value.
 */
package com.fennotec.seelive.utils;

public interface NameValuePair {
    String getName();

    String getValue();
}
