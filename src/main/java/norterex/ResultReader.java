package norterex;

import java.io.IOException;

public interface ResultReader {
   Object readResult(RecordReader records) throws IOException;
}
