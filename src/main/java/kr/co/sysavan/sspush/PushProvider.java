/*
 * Names the push services a config can choose; the shown init registers only with XiaomiMiPush.
 */
package kr.co.sysavan.sspush;

public enum PushProvider { GoogleGCM, XiaomiMiPush, AmazonADM }
