/*
 * One-method callback that builds a display string from a suggested text, a prefix and a float
 * level.
 */
package com.dr.cleaner.widget.circleprogress;

public interface Formatter {

    String format(String suggestText, String prefix, float level);
}
