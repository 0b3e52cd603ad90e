package kr.co.sysavan.sspatcher;

/**
 * A list file's content: {"version": n, "data": "..."}; version -1 and empty data when none.
 */
public class PatchResult {
    final PatchManager owner;
    public int version = -1;
    public String data = "";

    PatchResult(PatchManager manager) {
        owner = manager;
    }
}
