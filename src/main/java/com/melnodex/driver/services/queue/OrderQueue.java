/*
 * Keeps orders sorted for dispatch: insert walks from the head and places a new order before the
 * first node that compareOrder ranks after it, removeByOrderId unlinks a match, and takeFirst
 * polls the front. All three lock on OrderQueue.class, a single lock shared by every instance, and
 * each must keep tail on the last node because size and poll stop at tail.
 */
package com.melnodex.driver.services.queue;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.data.parsers.Order;

public class OrderQueue extends LinkedQueue {

	public OrderQueue() {
		super();
	}

	/**
	 * Returns -1 when order2 belongs before order1: lower priority first, then, on equal priority,
	 * shorter distance; equal distance gives 1, so a tie goes after the orders already queued. A
	 * null order1 gives -1. Example: order1 priority 3, order2 priority 2 gives -1.
	 */
	private static int compareOrder(Order order1, Order order2) {
		if (null != order1) {
			if (order2.priority == order1.priority) {
				return (order2.distance < order1.distance) ? -1 : 1;
			} else if (order2.priority < order1.priority) {
				return -1;
			} else {
				return 1;
			}
		} else {
			return -1;
		}

	}

	public final Order removeByOrderId(String orderId) {
		Order order = null;
		if (!this.isEmpty()) {
			DebugLog.error("-------------- orderId ---------------- ");
			QueueNode<Order> node;
			QueueNode<Order> preNode;
			synchronized (OrderQueue.class) {
				node = this.head.getNext();
				preNode = this.head;
				order = node.getValue();
				while (node.getNext() != null) {

					// A matching node is unlinked and its order returned. The loop checks every
					// node except the last, which is checked after it; no match returns null.
					if (orderId.equals(order.orderId)) {
						preNode.setNext(node.getNext());
						return order;
					}
					preNode = node;
					node = node.getNext();
                    order = node.getValue();
				}

				if (orderId.equals(order.orderId)) {
					// Removing the last node moves tail back to its predecessor, which is head
					// when this was the only order, leaving the queue empty.
					this.tail = preNode;
					preNode.setNext(null);
					return order;
				}
			}
		}
		return null;
	}
	/**
	 * 将一个订单插入到队列中，排序规则：先按 priority 升序排列，priority 相同时按 distance 升序排列。
	 * @param order 要插入的订单
	 * @return order 为 null 时返回 false，否则返回 true
	 */
	public final boolean insert(Order order) {
		if (order == null) {
			return false;
		}
		synchronized (OrderQueue.class) {
			QueueNode<Order> newNode = new QueueNode(order);
			if (isEmpty()) {
				this.head.setNext(newNode);
				this.tail = newNode;
				return true;
			} else {
				QueueNode<Order> node = this.head.getNext();
				QueueNode<Order> pre = this.head;
				Order nodeOrder = node.getValue();
				while (node.getNext() != null) {
					if (-1 == compareOrder(nodeOrder, order)) {
						// 如果是在第一个元素的位置
						if (this.head == pre) {
							// 新订单的下一个置为原来的第一个订单
							newNode.setNext(node);
							// 队列头指向新订单
							this.head.setNext(newNode);
						} else {
							// 订单的上一个节点指向新订单节点
							pre.setNext(newNode);
							newNode.setNext(node);
						}

						return true;
					}
					pre = node;
					node = node.getNext();
					nodeOrder = node.getValue();
				}

				if (-1 == compareOrder(nodeOrder, order)) {
					if (this.head == pre) {
						// 新订单的下一个置为原来的第一个订单
						newNode.setNext(node);
						// 队列头指向新订单
						this.head.setNext(newNode);
					} else {
						// 订单的上一个节点指向新订单节点
						pre.setNext(newNode);
						newNode.setNext(node);
					}
				} else {
					// 最后插入
					node.setNext(newNode);
					// Appending past the last node must move tail to the new node.
					this.tail = newNode;
				}

				return true;
			}
		}

	}

	public final int count() {
		return size();
	}

    public final Order takeFirst() {
        synchronized (OrderQueue.class) {
            return (Order) super.poll();
        }
    }

}
