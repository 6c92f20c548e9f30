/*
 * Queues itself on HttpRequestQueue, computes a result in doInBackground when run, and delivers it
 * to onFinished through a Handler. The Handler is created with the task, so it binds to the
 * creating thread's Looper and onFinished runs there. A task that has been cancelled, or whose
 * result was already posted, cannot be executed again.
 */
package ym.android.http.task;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class HttpRequestTask<Result> implements Runnable {

    public static final int MESSAGE_POST_RESULT = 0;

    private  HttpRequestTask.InternalHandler interHandler = new InternalHandler();

    private final AtomicBoolean mCancelled = new AtomicBoolean();

    private final AtomicBoolean mResultPost = new AtomicBoolean();

    public final void execute() {
        if (mCancelled.get() || mResultPost.get()) {
            throw new IllegalStateException(
                    "Cannot execute http task: the task has already been executed !");
        }
        HttpRequestQueue.instance().push(this);
    }

    public void run() {
        // Cancellation is only checked before doInBackground starts; a cancel during the work
        // still lets the result be posted.
        if (!mCancelled.get()) {
            Result result = doInBackground();
            if (!mResultPost.get()) {
                postResult(result);
            }
        }
    }

    protected abstract Result doInBackground();

    /**
     * mResultPost is set only after the message is sent, which marks the task as finished for
     * later execute calls.
     */
    private synchronized Result postResult(Result result) {
        interHandler.obtainMessage(MESSAGE_POST_RESULT, new TaskResult<Result>(this, result))
                .sendToTarget();
        mResultPost.set(true);
        return result;
    }

    public void cancel() {
        mCancelled.set(true);
        onCancel();
    }

    public void onCancel() {
    };

    /**
     * 返回结果成功后调用此方法
     */
    public void onFinished(Result result) {
    }

    /**
     * Static, so it holds no task reference; the task travels in the message through TaskResult.
     */
    private static class InternalHandler extends Handler {

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskResult result = (TaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    if (result != null && result.mTask != null) {
                        result.mTask.onFinished(result.mData);
                    }
                    break;
            }
        }

    }

    private static class TaskResult<Data> {
        final HttpRequestTask<?> mTask;
        final Data mData;

        TaskResult(HttpRequestTask<?> task, Data data) {
            mTask = task;
            mData = data;
        }
    }
}
