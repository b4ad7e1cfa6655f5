/*
 * Bundles a command line with a requiresCommandFile flag and an optional extended filename. Every
 * field has a setter, so instances are mutable after construction.
 */
package com.dravedex.commands;

public class Command {

  private String line = null;
  private boolean requiresCommandFile = false;
  private String extendedFilename = null;

  /**
   * Leaves extendedFilename null, so callers of getExtendedFilename must handle null.
   */
  public Command(String line, boolean requiresCommandFile) {
    this.line = line;
    this.requiresCommandFile = requiresCommandFile;
  }

  public Command(String line, boolean requiresCommandFile, String extendedFilename) {
    this.line = line;
    this.requiresCommandFile = requiresCommandFile;
    this.extendedFilename = extendedFilename;
  }

  public String getLine() {
    return line;
  }

  public void setLine(String line) {
    this.line = line;
  }

  public boolean requiresCommandFile() {
    return requiresCommandFile;
  }

  public void setRequiresCommandFile(boolean requiresCommandFile) {
    this.requiresCommandFile = requiresCommandFile;
  }

  public String getExtendedFilename() {
    return extendedFilename;
  }

  public void setExtendedFilename(String extendedFilename) {
    this.extendedFilename = extendedFilename;
  }
}
