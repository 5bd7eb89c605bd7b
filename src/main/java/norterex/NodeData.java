package norterex;

import org.jetbrains.annotations.Nullable;

// The data attached to a Node: at least the model node (repository) the node belongs to.
public class NodeData {
    private final ModelNode modelNode;

    public NodeData(@Nullable ModelNode modelNode) {
        this.modelNode = modelNode;
    }

    @Nullable
    public ModelNode getModelNode() {
        return modelNode;
    }
}
