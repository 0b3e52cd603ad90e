// Stand-in for the native SSNPK opener, which can't be had: opens the package through the NPK
// stand-in, whose handles NpkEntry and NpkPackage then use.
package kr.co.sysavan.android_npk2;

public class SSNPK {

    public static int openNPKPackage(String path, int k0, int k1) {
        return NPK.openNPKPackage(path, k0, k1, 0, 0);
    }
}
