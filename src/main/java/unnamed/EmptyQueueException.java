package unnamed;

/**
 * Thrown by FrameQueue.pop when the queue is empty.
 */
public final class EmptyQueueException extends RuntimeException {
}
