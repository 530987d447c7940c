package com.teamdev.jxbrowser.gecko.xpcom;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs XPCOM work on the Mozilla thread, one task at a time in the order given.
 */
public class XPCOM {

  private static volatile Thread mozillaThread;

  private static final ExecutorService executor = Executors
          .newSingleThreadExecutor(new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
              Thread thread = new Thread(runnable, "Mozilla");
              thread.setDaemon(true);
              mozillaThread = thread;
              return thread;
            }
          });

  public static boolean isMozillaThread() {
    return Thread.currentThread() == mozillaThread;
  }

  /**
   * A task that throws is printed, and the thread goes on with the next one.
   */
  public static void invokeLater(final Runnable task) {
    executor.execute(new Runnable() {
      public void run() {
        try {
          task.run();
        }
        catch (Throwable e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Runs the task at once on the Mozilla thread, else waits for it there. What it throws is
   * rethrown.
   */
  public static void invokeAndWait(Runnable task) {
    if (isMozillaThread()) {
      task.run();
      return;
    }
    try {
      executor.submit(task).get();
    }
    catch (ExecutionException e) {
      if (e.getCause() instanceof Error) {
        throw (Error) e.getCause();
      }
      throw (RuntimeException) e.getCause();
    }
    catch (InterruptedException e) {
      throw new IllegalStateException(e);
    }
  }
}
