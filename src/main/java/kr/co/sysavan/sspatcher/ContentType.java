/*
 * What an event displays; only "image" in the version file selects Image.
 */
package kr.co.sysavan.sspatcher;

public enum ContentType { Text, Image }
