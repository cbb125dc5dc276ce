package library.common.framework.logic;

import android.os.Message;

/**
 * A presenter (activity, dialog or fragment) that takes the results of its logics and tasks.
 * Results are handed over on the main thread as Message{what, obj}.
 */
public interface IResponseHost {

    void postResponse(Message msg);

    /**
     * Hands {what, obj} to host when it is an IResponseHost; other hosts get nothing. Call on the
     * main thread.
     */
    static void deliver(Object host, int what, Object obj) {
        if (host instanceof IResponseHost) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            ((IResponseHost) host).postResponse(msg);
        }
    }
}
