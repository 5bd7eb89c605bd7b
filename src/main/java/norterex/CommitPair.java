/*
 * Ordered pair of graph nodes, used as a hash-set key for one connector line between two commits.
 */
package norterex;

public class CommitPair
{
	private final GraphNode one;
	private final GraphNode two;

	public CommitPair(GraphNode one, GraphNode two)
	{
		this.one = one;
		this.two = two;
	}

	@Override
	public boolean equals(Object obj)
	{
		if ((obj == null) || (obj.getClass() != CommitPair.class)) return false;
		CommitPair other = (CommitPair) obj;
		// Nodes are compared by identity and order counts, so (a, b) equals (b, a) only when a and
		// b are the same node.
		return (other.one == this.one) && (other.two == this.two);
	}

	@Override
	public int hashCode()
	{
		return this.one.hashCode() ^ this.two.hashCode();
	}
}
