/*
 * A thread that, when run, destroys the process it was given; a null process is skipped, and any
 * exception is caught and ignored.
 */
package com.pridatec.blaze.custom.servlets;

public class PridatecCompileShutdownHook extends Thread {
	Process p;

	public PridatecCompileShutdownHook(Process p) {
		this.p = p;
	}

	public void run() {

		try {
			if (p != null)
				p.destroy();
		} catch (Exception e) {
			String msg = e.getMessage();
		}
	}
}
