/*
 * Enum of three counter kinds, with no fields or methods.
 */
package com.dr.cleaner.widget.circleprogress;

public enum CounterType{

    NUMBER, DECIMAL, BOTH
}
