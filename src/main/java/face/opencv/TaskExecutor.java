/*
 * Runs background work on one worker thread in submission order, and posts callbacks to the main
 * looper through a Handler created on first use. shutdown stops the worker through shutdownNow,
 * which tries to interrupt the running task, and removes pending main-thread posts. A later
 * execute replaces the stopped executor with a new single-thread one.
 */
package face.opencv;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor{

    public Handler mainHandler;
    public ExecutorService executor;

    public TaskExecutor(){
        executor = Executors.newSingleThreadExecutor();
    }

    public synchronized void execute(Runnable runnable){
        if(executor.isShutdown()){
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }

    public void shutdown(){
        shutdownExecutor();
        cancelMainTasks();
    }

    public void shutdownExecutor(){
        if(executor != null && !executor.isShutdown()){
            // shutdownNow also discards tasks still queued, not only the one running.
            executor.shutdownNow();
        }
    }

    public void runOnMain(Runnable runnable){
        if(mainHandler == null){
            synchronized(TaskExecutor.class){
                if(mainHandler == null){
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    public void runDelayed(Runnable runnable, long delayTime){
        if(mainHandler == null){
            synchronized(TaskExecutor.class){
                if(mainHandler == null){
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.postDelayed(runnable, delayTime);
    }

    public void cancelMainTasks(){
        if(mainHandler != null){
            // Removes only what was posted through this handler, not other main-looper messages.
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
