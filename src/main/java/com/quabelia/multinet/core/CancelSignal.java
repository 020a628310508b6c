package com.quabelia.multinet.core;

/**
 * A signal, handed in by the caller of a long task such as {@link ZipUtil#unzip}, that asks the
 * task to stop
 */
public interface CancelSignal {

	/**
	 * @return {@code true} once the task is to stop
	 */
	boolean isCancelled();
}
