/*
 * One unit of Git-Flow work, run by GitFlowDelegate.runStep.
 */
package norterex;

public interface GitFlowStep {

	void execute(FetchMode fetchMode, ProgressListener progressListener) throws ApiException3;
}
