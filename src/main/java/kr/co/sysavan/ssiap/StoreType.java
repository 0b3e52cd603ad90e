/*
 * Stores this library supports; Alipay is the only one.
 */
package kr.co.sysavan.ssiap;

public enum StoreType { Alipay }
