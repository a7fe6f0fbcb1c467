package com.solletia.player.utils.executor.queue;

import java.util.concurrent.BlockingQueue;

/**
 * @ClassName: ExtendedBlockingQueue
 * @Description: 扩展的阻塞队列
  */
public interface ExtendedBlockingQueue<E> extends BlockingQueue<E> {

}
