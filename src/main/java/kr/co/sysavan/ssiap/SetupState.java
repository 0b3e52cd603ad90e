/*
 * The three setup stages: Ready, StartSetup, then Done.
 */
package kr.co.sysavan.ssiap;

enum SetupState { Ready, StartSetup, Done }
