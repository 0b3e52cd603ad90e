package kr.co.sysavan.anicommon;

import android.os.Handler;
import android.os.Looper;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Carries messages from the game (the client) to the Android host.
 */
public class HostClientProxy {

    public interface OnMessageFromClientListener {
        void onMessageFromClient(String msgId, String msg);
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static CommonGLQueueMessage queueMessage;
    private static OnMessageFromClientListener listener;

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    public static void setListener(OnMessageFromClientListener messageListener) {
        listener = messageListener;
    }

    /**
     * Called by the game's native side; the listener hears the message on the UI thread.
     */
    public static void sendMessageToHost(final String msgId, final String msg) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onMessageFromClient(msgId, msg);
                }
            }
        });
    }
}
