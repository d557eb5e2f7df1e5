/*
 * Stand-in for the umeng analytics session tracker that DefconPolicy reads (not served): one session id a process.
 */
package com.umeng.stats.core;

import java.util.UUID;

public class SessionTracker {

    private static final SessionTracker INSTANCE = new SessionTracker();

    private final String sessionId = UUID.randomUUID().toString();

    public static SessionTracker getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return sessionId;
    }
}
