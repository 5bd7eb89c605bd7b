package norterex;

public interface Cancelable {
	/**
	 * @return <code>true</code> when the job should be aborted.
	 */
	boolean isCancelled();
}
