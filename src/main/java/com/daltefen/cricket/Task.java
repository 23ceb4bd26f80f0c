/*
 * Describes a unit of work that callers run through its single execute method.
 */
package com.daltefen.cricket;

public interface Task {
  public void execute();
}//Task
