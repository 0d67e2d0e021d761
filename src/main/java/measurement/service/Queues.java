/*
 * Creates an empty priority queue ordered by comparator; a null comparator means natural ordering.
 */
package measurement.service;

import java.util.Comparator;
import java.util.PriorityQueue;

public abstract class Queues {
    public static <E> PriorityQueue<E> newPriorityQueue(Comparator<? super E> comparator) {
        return new PriorityQueue<>(comparator);
    }
}
