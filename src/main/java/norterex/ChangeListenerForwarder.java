/*
 * Wraps a listener so that each change reaches it with the owning provider as the value, in place
 * of the incoming value.
 */
package norterex;

class ChangeListenerForwarder implements  ChangeListener {
    final ChangeListener delegate;
    final BitbucketServerCommentProvider owner;

    ChangeListenerForwarder(BitbucketServerCommentProvider owner, ChangeListener listener) {
      this.owner = owner;
      this.delegate = listener;
   }

   public void notifyChanged(Object value) {
     this.delegate.notifyChanged(this.owner);
   }
}
