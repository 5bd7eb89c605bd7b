/*
 * Supplies the node currently selected in the panel's commit selection to the branch actions it is
 * registered with (merge, checkout and the delete actions). Both getters throw
 * IllegalStateException when nothing is selected instead of returning null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ObjectProvider implements Supplier {
    final RepositoryPanel owner;

    ObjectProvider(RepositoryPanel owner) {
        this.owner = owner;
    }

    @NotNull
    public NodeRef getNode() {
        NodeRef node = this.owner.commitSelection.getSelectedNode();
        if (node == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return node;
        }
    }

    @Override
    @NotNull
    public Object getObject() {
        NodeRef node = this.getNode();
        if (node == null) {
            throw new IllegalStateException(String.format("@NotNull method must not return null"));
        } else {
            return node;
        }
    }
}
