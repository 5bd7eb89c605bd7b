/*
 * Menu action that, when performed, passes its stored commit and connection settings to
 * BitbucketHosting.accepts, which sets up the comment dialog if the commit qualifies.
 */
package norterex;

class AddCommentAction extends MenuBuilder {
    final GitObjectId commit;
    final ConnectionSettings session;
    final BitbucketHosting host;

    AddCommentAction(BitbucketHosting host, String title, GitObjectId commit, ConnectionSettings session) {
        super(title);
        this.host = host;
        this.commit = commit;
        this.session = session;
    }

    @Override
    protected void perform() {
        host.accepts(this.commit, this.session);
    }
}
