/*
 * Orders pull request nodes by the start index of their pull request, in the reverse of the order
 * CommentComparator.compareValues gives; compare casts both arguments to PullRequestNode.
 */
package norterex;

import java.util.Comparator;

class NodeDateComparator implements Comparator
{
    final BitbucketPullRequestPlugin owner;

    NodeDateComparator(BitbucketPullRequestPlugin owner)
    {
        this.owner = owner;
    }

    public int compareNodes(PullRequestNode left, PullRequestNode right)
    {
        PullRequestData left_pull = left.getPullRequest();
        PullRequestData right_pull = right.getPullRequest();

        long left_id = left_pull.getStartIndex();
        long right_id = right_pull.getStartIndex();

        // The negation reverses the order: if compareValues sorts ascending, start indexes 3, 7
        // and 5 come out as 7, 5, 3.
        return -CommentComparator.compareValues(left_id, right_id);
    }

    @Override
    public int compare(Object a, Object b)
    {
        return this.compareNodes((PullRequestNode) a, (PullRequestNode) b);
    }
}
