package norterex;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

// What an answer of a request controller holds: text (UTF-8) or other data; picks the content of its dialog.
public enum ContentKind {
    TEXT, BINARY;

    @NotNull
    static ContentKind of(@NotNull byte[] data) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(data)).toString().indexOf('\0') < 0 ? TEXT : BINARY;
        } catch (CharacterCodingException e) {
            return BINARY;
        }
    }
}
