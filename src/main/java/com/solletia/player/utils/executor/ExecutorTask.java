package com.solletia.player.utils.executor;

/**
 * 交给线程池执行的任务
 */
public abstract class ExecutorTask implements Runnable {

}
