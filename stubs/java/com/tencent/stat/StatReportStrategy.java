// Stand-in for the analytics send strategies (plain stand-in).
package com.tencent.stat;

public enum StatReportStrategy {
    /**
     * Send each event as soon as it happens.
     */
    INSTANT
}
