/*
 * Logging contract: messages with or without a throwable, sub-loggers obtained by instance type,
 * plus ts() and eol().
 */
package RenlaRen.WebDav;

public abstract interface EFSLog{
	public abstract void log(final String message);

	public abstract void log(final String message, final Throwable throwable);

	public abstract EFSLog getLogger(final String instanceType);

	public abstract String ts();

	public abstract void eol();
}
