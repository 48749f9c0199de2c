/*
 * Singly linked node holding one value and a link to the next node; a new node has no successor,
 * and toString prints its value.
 */
package com.melnodex.driver.services.queue;

public final class QueueNode<T> {
	private QueueNode next;
	private T value;

	QueueNode() {
		this(null);
	}

	QueueNode(T value) {
		this.value = value;
		this.next = null;
	}

	public QueueNode<T> getNext() {
		return next;
	}

	public void setNext(QueueNode<T> next) {
		this.next = next;
	}

	public T getValue() {
		return this.value;
	}

	@Override
	public final String toString() {
		return this.value.toString();
	}
}
