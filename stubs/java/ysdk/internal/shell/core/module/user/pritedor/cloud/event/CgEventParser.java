// Stand-in for the YSDK sign-in service; not the real SDK.
package ysdk.internal.shell.core.module.user.pritedor.cloud.event;

import ysdk.internal.shell.core.module.user.pritedor.cloud.CgLog;

/** Turns a cloud event string into an Event; executing it logs the string. */
public class CgEventParser {
    public interface Event {
        void execute();
    }

    public Event parse(final String eventStr) {
        if (eventStr == null) throw new IllegalArgumentException("event is null");
        return new Event() {
            @Override
            public void execute() {
                CgLog.info("cloud event " + eventStr);
            }
        };
    }
}
