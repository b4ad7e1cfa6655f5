/*
 * Stand-in for the RootTools library, which is not served by any registry and talks to a rooted
 * phone, a device that is not here. By default it is a phone without root. Tests simulate a rooted
 * phone with the static switches; the lines sent to its root shell are then kept in SENT. It never
 * runs a command on this machine.
 */
package com.stericson.RootTools;

import com.stericson.RootTools.execution.Shell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RootTools {

    /** Set by tests only: the phone is rooted, and whether it gives the app root access. */
    public static boolean rooted = false;
    public static boolean accessGiven = false;

    /** What the root shell received, in order. */
    public static final List<String> SENT = new ArrayList<>();

    public static boolean isRootAvailable() {
        return rooted;
    }

    public static boolean isAccessGiven() {
        return rooted && accessGiven;
    }

    public static Shell getShell(boolean root) throws IOException {
        if (root && !isAccessGiven())
            throw new IOException("Root access denied");
        return new Shell();
    }
}
