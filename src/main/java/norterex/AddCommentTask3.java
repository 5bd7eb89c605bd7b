/*
 * Menu entry built by BitbucketServerCommentProvider.collect. When run, it passes its commit and
 * the connection captured at menu time to the provider's accepts, which starts the comment action.
 */
package norterex;

class AddCommentTask3 extends MenuBuilder {
 final GitObjectId commit;
 final ConnectionSettings context;
 final BitbucketServerCommentProvider owner;

 AddCommentTask3(BitbucketServerCommentProvider owner, String label, GitObjectId commit, ConnectionSettings context) {
   super(label);
     this.owner = owner;

   this.commit = commit;
   this.context = context;
 }

 @Override
 protected void execute() {
   this.owner.accepts(this.commit, this.context);
 }
}
