package norterex;

import java.io.IOException;

// Content with its line ends converted to LF, as Git stores text (autocrlf's clean conversion).
final class CanonicalStream implements ObjectSource {
    private final ObjectSource source;

    CanonicalStream(ObjectSource source) {
        this.source = source;
    }

    @Override
    public long size() throws IOException {
        return ((byte[]) read(EnvVarParser::readAllBytes)).length;
    }

    @Override
    public Object read(StreamConsumer consumer) throws IOException {
        return source.read(in -> consumer.consume(new LineEndingStream(in, LineEnding.LF)));
    }
}
