/*
 * Items bought once and kept, or bought and used repeatedly.
 */
package kr.co.sysavan.ssiap;

public enum ItemType { SINGLE_PERMANENCY_ITEM, COUNTABLE_ITEM }
