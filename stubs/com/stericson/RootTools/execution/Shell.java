/*
 * Stand-in for RootTools' shell (see RootTools): it records each command's lines instead of
 * running them.
 */
package com.stericson.RootTools.execution;

import com.stericson.RootTools.RootTools;

import java.util.Arrays;

public class Shell {

    public CommandCapture add(CommandCapture command) {
        RootTools.SENT.addAll(Arrays.asList(command.getCommand()));
        return command;
    }
}
