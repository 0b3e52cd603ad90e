/*
 * How often an event repeats; unknown or missing "frequency" values parse as Times.
 */
package kr.co.sysavan.sspatcher;

public enum FrequencyType { Times, UntilOk, Period }
