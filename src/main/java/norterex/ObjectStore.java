/*
 * Reads and writes stored objects as XML files. loadDocument parses a file into a DOM Document,
 * PropReader turns a Document into an object using the given registry and options, and PropWriter
 * builds a Document from a Storable and saves it. open and read split loading into two steps, so a
 * parse failure surfaces before any object is built.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

// XML files of stored objects: reading/writing the file; the object format is PropReader's/PropWriter's.
public final class ObjectStore {
    private final Document document;

    private ObjectStore(Document document) {
        this.document = document;
    }

    @NotNull
    public static ObjectStore open(@NotNull File file) throws FileNotFoundException, XmlParseException {
        return new ObjectStore(loadDocument(file));
    }

    @NotNull
    public static Object read(@NotNull ObjectStore store, @NotNull Registry registry, @NotNull StoreOptions options) throws PropertyException {
        // Passes no path macro options, unlike readObject.
        return PropReader.readDocument(store.document, registry, null, options);
    }

    @NotNull
    public static Document loadDocument(@NotNull File file) throws FileNotFoundException, XmlParseException {
        // A missing path or a directory fails here, with the path as the message, before any
        // parser is created.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            // Any DOCTYPE makes parsing fail, so no DTD or external entity is read.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            return factory.newDocumentBuilder().parse(file);
        } catch (SAXException | IOException | ParserConfigurationException e) {
            // Parser, I/O and configuration errors all become one XmlParseException whose message
            // is the file path followed by the cause's message.
            throw new XmlParseException(file.getPath() + ": " + e.getMessage());
        }
    }

    @NotNull
    public static Object readObject(@NotNull Document document, @NotNull Registry registry, @Nullable PathMacroOptions settings,
                                    @NotNull StoreOptions options) throws PropertyException {
        return PropReader.readDocument(document, registry, settings, options);
    }

    @NotNull
    public static Document createDocument(@NotNull Storable root, @NotNull String rootName, @NotNull Registry registry,
                                          @Nullable PathMacroOptions settings) throws PropertyException {
        return PropWriter.createDocument(root, rootName, registry, settings);
    }

    // Writes to a temporary file first and replaces the file only when writing succeeded (as the other settings files).
    public static void saveDocument(@NotNull Document document, @NotNull File file) throws IOException {
        PropWriter.saveDocument(document, file);
    }
}
