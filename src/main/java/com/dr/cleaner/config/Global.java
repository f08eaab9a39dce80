/*
 * Holds a shared DecimalFormat that pads numbers to at least two digits, so 7 becomes "07" and 123
 * stays "123".
 */
package com.dr.cleaner.config;

import java.text.DecimalFormat;

public class Global {
    public static DecimalFormat formatTwo = new DecimalFormat("00");
}
