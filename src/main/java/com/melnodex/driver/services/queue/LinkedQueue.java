package com.melnodex.driver.services.queue;

import java.util.Iterator;

/**
 * Unbounded queue built on linked nodes, using a head node and a tail reference.
 */
public class LinkedQueue<T> implements Iterable {

	/**
	 * head is a sentinel with no value. The first element is head.getNext(), and the queue is
	 * empty exactly when tail is head.
	 */
	protected QueueNode<T> head = new QueueNode<>();
	protected QueueNode<T> tail;

	/**
	 * 构造函数
	 */
	public LinkedQueue() {
		this.tail = this.head;
	}

	/**
	 * 
	 * @return	the size of the queue
	 */
	public final int size() {
		int i = 0;
		if (!isEmpty()) {
			// Counts nodes up to but not including tail, then adds one for tail itself: three
			// nodes give 2 + 1 = 3.
			for (QueueNode itr = head.getNext(); itr != tail; itr = itr.getNext())
				i++;
			i++;
		}
		return i;
	}

	/**
	 * 
	 * @return TRUE if the queue is empty.  Based on head reference.
	 */
	public final boolean isEmpty() {
		return this.head == this.tail;
	}

	/**
	 * Dequeues from the head of the queue.
	 * 
	 * <p>Because the queue is unbounded, this call should never block.
	 * @return NULL if the queue is empty at the time of dequeue
	 */
	public final T poll() {
		// Takes no lock; OrderQueue.takeFirst wraps this call in the class lock.
		T t = null;
		if (isEmpty()) { // empty
			return null;
		} else { // not empty
			t = this.head.getNext().getValue();
			if (this.head.getNext() == this.tail) {
				this.tail = this.head;
			} else {
				this.head.setNext(this.head.getNext().getNext());
			}
		}
		return t;
	}

	@Override
	public Iterator iterator() {
		return null;
	}

	/**
	 * This implementation iterates through all the nodes in the queue; use
	 * sparingly.
	 */
	@Override
	public String toString() {

		if (this.isEmpty()) {
			return "[ ]";
		} else {
			StringBuffer sb = new StringBuffer("[ ");

			QueueNode<T> itr;
			for(itr=this.head.getNext(); itr!=this.tail; itr=itr.getNext()) {
				sb.append(itr + " ");
			}
			// The loop stops at tail, so the last node is appended separately.
			sb.append(itr + " ");

			sb.append("]");
			return sb.toString();
		}
	}

}
