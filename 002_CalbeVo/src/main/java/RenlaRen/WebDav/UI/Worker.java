package RenlaRen.WebDav.UI;

import RenlaRen.Core.Explorer;
import RenlaRen.DataSet.EFSObjectContainer;
import RenlaRen.WebDav.Impl.EFSInterface;

import java.io.File;

/**
 * A background task run on the WorkerManager's thread pool. Subclasses do their work in
 * construct(); its result is not used.
 *
 * @param <V> the result type
 */
public abstract class Worker<V> implements Runnable {

	protected EFSInterface efsInterface;
	/** What the task does, e.g. "Uploading ". */
	protected String description;
	protected String currentObjectID;
	protected File targetFileLocation;
	protected Explorer trunkExplorer;
	protected EFSObjectContainer efsObjectContainer;

	public Worker(EFSInterface efsInterface, String description, String currentObjectID, File targetFileLocation) {
		this.efsInterface = efsInterface;
		this.description = description;
		this.currentObjectID = currentObjectID;
		this.targetFileLocation = targetFileLocation;
		this.trunkExplorer = efsInterface.getTrunkExplorer();
		this.efsObjectContainer = efsInterface.getEfsObjectContainer();
	}

	protected abstract V construct();

	public void run() {
		construct();
	}
}
