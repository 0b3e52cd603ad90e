/*
 * Pauses the playing video views found among the placeholder's children on the activity's pause
 * and restarts just those on resume. paused holds them between the two calls and is emptied on
 * resume.
 */
package kr.co.sysavan.anicommon;

import android.view.ViewGroup;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.List;

import kr.co.sysavan.ssgamelib.CommonGLQueueMessage;

/**
 * Keeps the video views shown in the placeholder in step with the activity's pause and resume.
 */
public class MoviePlayerProxy {

    private static ViewGroup placeHolder;
    private static CommonGLQueueMessage queueMessage;
    private static final List<VideoView> paused = new ArrayList<>();

    public static void setPlaceHolder(ViewGroup holder) {
        placeHolder = holder;
    }

    public static void setQueueMessage(CommonGLQueueMessage queue) {
        queueMessage = queue;
    }

    public static void relayOnPause() {
        // The null check sits in the loop condition, so with no placeholder set nothing is paused.
        for (int i = 0; placeHolder != null && i < placeHolder.getChildCount(); i++) {
            // A video that is not playing is left out, so a second pause without a resume adds
            // nothing twice.
            if (placeHolder.getChildAt(i) instanceof VideoView && ((VideoView) placeHolder.getChildAt(i)).isPlaying()) {
                VideoView video = (VideoView) placeHolder.getChildAt(i);
                video.pause();
                paused.add(video);
            }
        }
    }

    // Only the videos that relayOnPause paused start again.
    public static void relayOnResume() {
        for (VideoView video : paused) {
            video.start();
        }
        // Clearing stops a later resume from starting videos the user has since stopped.
        paused.clear();
    }
}
