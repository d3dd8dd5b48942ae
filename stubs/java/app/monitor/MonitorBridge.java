/* Stand-in for the Java face of the native monitor bridge (a native library that can't be had):
 * send() keeps each message in sent, in order; a Callback2 is what the bridge calls back, and
 * its dispatch reaches call, which reaches handle. */
package app.monitor;

import java.util.ArrayList;
import java.util.List;

public final class MonitorBridge {
    /** Each message sent: {code, flags, sessionId, text, data}. */
    public static final List<Object[]> sent = new ArrayList<>();

    public static synchronized Object send(int code, int flags, long sessionId, String text, Object data) {
        sent.add(new Object[]{code, flags, sessionId, text, data});
        return null;
    }

    public abstract static class Callback2 {
        public Object dispatch(int code, int flags, long token, String text, Object data) throws Throwable {
            return call(code, token, text, data);
        }

        protected Object call(int code, long token, String text, Object data) throws Throwable {
            return handle(code, token, text, data);
        }

        public Object handle(int code, long token, String text, Object data) throws Throwable {
            return null;
        }
    }
}
