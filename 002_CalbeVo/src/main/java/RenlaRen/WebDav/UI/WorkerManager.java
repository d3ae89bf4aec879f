package RenlaRen.WebDav.UI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds one shared fixed-size thread pool. The pool size is decided once, in the constructor.
 */
public final class WorkerManager{
	/**
	 * FACTOR
	 */
	public static int F = 3;
	/**
	 * Extra threads for slow background tasks.
	 */
	public static int SLOW = 4;
	/**
	 * The Executor service to which tasks are submitted
	 */
	private ExecutorService executorService;

	/**
	 * Number of Threads
	 */
	private int nThreads = F;
	private static WorkerManager instance;
	/**
	 * Always builds a fresh instance, even when one exists. Callers still holding the previous
	 * instance keep submitting to its pool.
	 */
	public static  synchronized WorkerManager getNewInstance(){
		if (instance != null){
			instance = null;
		}
		instance = new WorkerManager();
		return instance;
		
	}
	public static  synchronized WorkerManager getInstance(){
		if (instance == null){
			instance = new WorkerManager();
		}
		return instance;
	}
	
	/**
	 * Constructor
	 */
	private WorkerManager() {
		// determine number of threads from number of available cores
		try {
			// Example: F = 3 on 4 cores gives 12, and SLOW then makes 16. If the core count is
			// refused, nThreads stays F before SLOW is added.
			nThreads = F * Runtime.getRuntime().availableProcessors();
		} catch (SecurityException se) {
		}
		//add extra capacity for slow background tasks
		nThreads += SLOW;
		//check if overridden
		String nThreadsTXT = "";
		// The property replaces the whole computed count, SLOW included. A non-numeric value keeps
		// the computed count. Zero or a negative count makes newFixedThreadPool throw.
		try {
			nThreadsTXT = System.getProperty("worker.nthreads");
			if (nThreadsTXT != null) {
				nThreads = Integer.parseInt(nThreadsTXT.trim());
			}
		} catch (SecurityException se) {
		} catch (NumberFormatException nfe) {
			System.err.println("Invalid number of threads specified -Dworker.nthreads=" + nThreadsTXT);
		}
		//create the thread pool
		executorService = Executors.newFixedThreadPool(nThreads);

	}



	/**
	 * @return The number of Worker Threads in the pool.
	 */
	public int getNumberOfThreads() {
		return nThreads;
	}

	/**
	 * Submits a worker to the thread pool.
	 */
	public <T,V> void submit(Worker<V> aWorker) {
		// The returned Future is dropped, so anything the worker throws is held in it and never
		// reported.
		this.executorService.submit(aWorker);
	}

	public void update() {
	}
}
