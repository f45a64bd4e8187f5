/*
 * Separates arrival from handling: put appends to an unbounded queue. The one worker thread that
 * start creates takes messages in order and passes each to the handler. Messages left when the
 * worker stops stay queued for the next start.
 */
package app.study.mobile.chat;

import com.ndk.cxim.CXIMMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Incoming messages in arrival order, handed one by one to a handler on the queue's own thread.
 */
public class IncomingMessageQueue {
    private final BlockingQueue<CXIMMessage> queue = new LinkedBlockingQueue<>();
    private Thread thread;

    public interface MessageHandler {
        void handleMessage(CXIMMessage message);
    }

    public synchronized void start(final MessageHandler handler) {
        stop();
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        handler.handleMessage(queue.take());
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, "incoming-messages");
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null) {
            // Only interrupts: a handleMessage call already running finishes, and the worker exits
            // at its next take.
            thread.interrupt();
            thread = null;
        }
    }

    public void put(CXIMMessage message) throws InterruptedException {
        queue.put(message);
    }
}
