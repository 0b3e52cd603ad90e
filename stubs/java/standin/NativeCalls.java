// Part of the stand-in for the game's native library (stubs/native/cocos2dcpp.c): the calls the
// Java side made into it, in order, for a run or test to read back.
package standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NativeCalls {

    public static final List<String> calls = new CopyOnWriteArrayList<>();

    public static void record(String call) {
        calls.add(call);
    }
}
