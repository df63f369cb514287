package unnamed;

import java.util.Vector;

/**
 * First-in, first-out queue built on Vector; pop on an empty queue throws EmptyQueueException.
 */
public final class FrameQueue extends Vector {

   /**
    * Removes and returns the first item in the queue.
    */
   public final synchronized Object pop() {
      Object item = peek();
      removeElementAt(0);
      return item;
   }

   /**
    * Acquires a reference to the first item in the queue.
    */
   private synchronized Object peek() {
      if (size() == 0) {
         throw new EmptyQueueException();
      }
      return elementAt(0);
   }

   /**
    * Reports whether the queue is empty.
    */
   public final boolean isQueueEmpty() {
      // Not synchronized, so a check followed by pop is not atomic across threads.
      return size() == 0;
   }
}
