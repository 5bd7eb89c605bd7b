/*
 * Line listener that writes the new-side line number into found[0] when it matches the wanted
 * number, so the caller can check the array afterwards. Lines that do not match leave it
 * unchanged.
 */
package norterex;

class LineFlagListener implements LineListener {
   final int lineNumber;
   final int[] found;
   final BitbucketPullRequestApi owner;

   LineFlagListener(BitbucketPullRequestApi owner, int lineNumber, int[] found) {
      this.owner = owner;
      this.lineNumber = lineNumber;
      this.found = found;
   }

   @Override
   public void processLine(RepoPath path, int offset, int oldLine, int newLine, String text) {
      if (newLine == this.lineNumber) {
         this.found[0] = newLine;
      }

   }
}
