/*
 * Callback given each emitted commit; returning false asks the queue to stop emitting.
 */
package norterex;

public interface CommitVisitor {
   boolean visit(TopoCommit commit);
}
