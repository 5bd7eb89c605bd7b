/*
 * Streams log records from the sglogpath output to a NodeCallback, building one LogNode per "node"
 * record. Each record holds a parent count, a ref count, an escaped path and the commit. These are
 * followed by that many ancestor entries and then that many ref entries, so fields must be read in
 * exactly this order to stay aligned.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class LogNodeParser implements OutputHandler {
    final NodeCallback callback;

    LogNodeParser(NodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void handle(RecordReader reader) throws IOException, ApiException3 {
        while (true) {
            String prefix = reader.readField();
            // Any first field other than "node" ends the stream.
            if (!"node".equals(prefix)) {
                return;
            }

            // Both counts come before the commit but are used only after it, to size the ancestor
            // and ref loops.
            int parents = reader.readInt();
            int refs = reader.readInt();
            RepoPath path = RepoPath.of(TextEscaping.unescape(reader.readField()));
            CommitInfo commit = Assertions.notNull(CommitInfo.read(reader));

            List<Ancestor> ancestors = new ArrayList<>();

            int i;
            for (i = 0; i < parents; i++) {
                // Each ancestor entry is an "ancestor" marker, a revision number and a node id.
                reader.expect("ancestor", true);
                int rev = reader.readInt();
                GitObjectId id = Assertions.notNull(reader.readNodeId());
                Ancestor ancestor = new Ancestor(id, rev);
                ancestors.add(ancestor);
            }

            List<RefEntry> refList = new ArrayList<>();
            for (i = 0; i < refs; i++) {
                reader.expect("ref", true);
                String refType = reader.readField();
                RefType type;
                // Ref kinds map to RefType by their text; an unrecognised kind throws
                // ApiException.
                if ("bookmark".equals(refType)) {
                    type = RefType.bookmark;
                } else if ("branch".equals(refType)) {
                    type = RefType.branch;
                } else if ("branch-closed".equals(refType)) {
                    type = RefType.branch_closed;
                } else if ("head".equals(refType)) {
                    type = RefType.head;
                } else if ("tag-global".equals(refType)) {
                    type = RefType.tag_global;
                } else {
                    if (!"tag-local".equals(refType)) {
                        throw new ApiException();
                    }

                    type = RefType.tag_local;
                }

                RefName name = new HgRefName(reader.readField());
                GitObjectId refId = Assertions.notNull(ObjectIds.parse(reader.readField()));
                int ref = reader.readInt();
                refList.add(new RefEntry(type, name, refId, ref));
            }

            // Each node is handed on as soon as its record is read, together with its unescaped
            // path.
            this.callback.onNode(LogNode.of(path, commit, ancestors, refList), path);
        }
    }
}
