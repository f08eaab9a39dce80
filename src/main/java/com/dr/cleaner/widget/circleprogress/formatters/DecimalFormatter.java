package com.dr.cleaner.widget.circleprogress.formatters;

import com.dr.cleaner.widget.circleprogress.Formatter;

import java.text.DecimalFormat;

/**
 * The level with one decimal after the prefix: 12.34 gives "12.3".
 */
public class DecimalFormatter implements Formatter {
    private final DecimalFormat format = new DecimalFormat("0.0");

    @Override
    public String format(String suggestText, String prefix, float level) {
        return prefix + format.format(level);
    }
}
