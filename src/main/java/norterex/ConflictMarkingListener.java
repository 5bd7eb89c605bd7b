/*
 * Passes fetch callbacks on to FetchCallback and, on a conflict, first sets the array slot it
 * shares with CherryPicker.cherryPick, which throws after the pick when the slot is set.
 */
package norterex;

class ConflictMarkingListener extends FetchCallback {

    final boolean[] conflictFlag;
    final CherryPicker owner;

    ConflictMarkingListener(CherryPicker outer, FetchMode fetchMode, boolean[] conflictFlag) {
        super(fetchMode);
        this.owner = outer;
        this.conflictFlag = conflictFlag;
    }

    @Override
    public void onConflict() {
        this.conflictFlag[0] = true;
        super.onConflict();
    }
}
