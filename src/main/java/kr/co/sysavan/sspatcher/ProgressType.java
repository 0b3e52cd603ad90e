/*
 * Progress dialog styles; only ProgressBarType shows counts.
 */
package kr.co.sysavan.sspatcher;

public enum ProgressType { SpinType, ProgressBarType }
