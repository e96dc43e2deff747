package com.sohu.uploadsdk.commontool;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * An unbounded queue taken in the order things were put in; workers wait on poll with a timeout.
 */
public class FIFOBlockingQueue<E> extends LinkedBlockingQueue<E> {
}
