/*
 * Two fixed int identifiers; as compile-time constants they are inlined into any code that uses
 * them.
 */
package kr.co.sysavan.sspatcher;

public final class ResourceBoolIds {
    public static final int sspatcher_ssudid_use_external_force = 0x7f030000 ;
    public static final int sspatcher_ssudid_use_external_under_android_m = 0x7f030001 ;
}
