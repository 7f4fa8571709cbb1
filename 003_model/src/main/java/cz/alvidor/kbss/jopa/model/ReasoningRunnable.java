/*
 * Runnable whose constructor and run method both do nothing when invoked.
 */
package cz.alvidor.kbss.jopa.model;

public class ReasoningRunnable implements Runnable{

	public ReasoningRunnable() {
	}

	@Override
	public void run() {
	}

}
