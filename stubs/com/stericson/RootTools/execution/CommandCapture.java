/*
 * Stand-in for RootTools' command (see RootTools): an id and the shell lines to run.
 */
package com.stericson.RootTools.execution;

public class CommandCapture {

    private final String[] command;

    public CommandCapture(int id, String... command) {
        this.command = command;
    }

    public String[] getCommand() {
        return command;
    }
}
