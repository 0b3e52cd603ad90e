package kr.co.sysavan.ssgamelib;

/**
 * Runs a task where the game's native side expects its callbacks (the GL thread).
 */
public interface CommonGLQueueMessage {
	void run(Runnable runnable);
}
