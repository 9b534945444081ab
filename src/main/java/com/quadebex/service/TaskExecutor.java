/*
 * Fixed-size thread pool with an unbounded queue. Core threads exit after keepAliveMillis idle and
 * are recreated on demand.
 */
package com.quadebex.service;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor
{
	ThreadPoolExecutor executor = null;

	final LinkedBlockingQueue queue = new LinkedBlockingQueue();
	
	public TaskExecutor(int poolSize, long keepAliveMillis)
	{
		try {
			executor = new ThreadPoolExecutor(poolSize, poolSize, keepAliveMillis, TimeUnit.MILLISECONDS, queue);
			executor.allowCoreThreadTimeOut(true);
		} catch (Exception e) {
			// Invalid arguments such as a zero keep-alive leave executor null, and execute then
			// throws NullPointerException.
			e.printStackTrace();
		}
	}
	
	public final void execute(Runnable command)
	{
		executor.execute(command);
	}
	
	public final void shutdown()
	{
		executor.shutdown();
	}
}
