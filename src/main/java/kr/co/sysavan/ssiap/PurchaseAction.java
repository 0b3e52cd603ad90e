/*
 * Kinds of store request: none, purchase, consume, full restore.
 */
package kr.co.sysavan.ssiap;

enum PurchaseAction { None, Purchase, Consume, RestoreAllFromMarket }
