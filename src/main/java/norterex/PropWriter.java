/*
 * Turns a Storable tree into a DOM document and saves it as indented ASCII XML. buildDocument
 * creates the root element and hands a PropWriter for it to the root's write. Each nested object,
 * list entry or reference becomes a child element of the writer it was written through. All
 * writers of one document share a Context holding the document, registry, macros and the ids of
 * the objects written so far. References resolve only against those ids, so an object must be
 * written before anything refers to it.
 */
package norterex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

// Writes the properties of a Storable as children of an XML element.
// Format: <prop key= value=/>, <obj key= type= id=>, <list key=> with <obj>/<item value=>, <ref key= id=>, <refs key=>.
public final class PropWriter {

    /**
     * State shared by every PropWriter of one document; each nested writer gets the same instance.
     */
    private static final class Context {
        final Document document;
        final Registry registry;
        final PathMacros macros;
        /**
         * Keyed by identity, so two equal but distinct objects get two ids, and a reference
         * follows the exact object that was written.
         */
        final Map<Object, String> ids = new IdentityHashMap<>();
        /**
         * Last id handed out; ids start at 1 and rise in write order.
         */
        int lastId;

        Context(Document document, Registry registry, PathMacros macros) {
            this.document = document;
            this.registry = registry;
            this.macros = macros;
        }
    }

    private final Context context;
    private final Element element;

    private PropWriter(@NotNull Context context, @NotNull Element element) {
        this.context = context;
        this.element = element;
    }

    @NotNull
    public static Document createDocument(@NotNull Storable root, @NotNull String rootName, @Nullable Registry registry, @Nullable PathMacroOptions settings) throws PropertyException {
        return buildDocument(root, rootName, registry, settings != null ? settings.getPathMacros() : null);
    }

    @NotNull
    private static Document buildDocument(@NotNull Storable root, @NotNull String rootName, @Nullable Registry registry, @Nullable PathMacros macros) throws PropertyException {
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            throw new PropertyException(e.getMessage(), e);
        }
        document.setXmlVersion("1.1");  // see saveDocument
        // Without a registry, a fresh Registry is used, so the type lookups below always have one
        // to ask.
        Context context = new Context(document, registry != null ? registry : new Registry(), macros);
        Element rootElement = document.createElement(rootName);
        document.appendChild(rootElement);
        // The type attribute is left out when the registry has no name for the class.
        String type = context.registry.getTypeName(root.getClass());
        if (type != null) {
            rootElement.setAttribute("type", type);
        }
        // The root gets no id and is not entered in ids, so a reference to the root object fails
        // in idOf.
        root.write(new PropWriter(context, rootElement));
        return document;
    }

    public static void saveDocument(@NotNull Document document, @NotNull File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // Missing parent directories are created first so that the temporary file can be
            // opened.
            parent.mkdirs();
        }
        // Writing to a sibling temporary file leaves the target untouched if the transform fails
        // partway.
        File tmp = new File(file.getPath() + ".tmp");
        // XML 1.1 in ASCII: a value with a control character (ESC, a form feed) is written as a reference the next start
        // reads back (XML 1.0 has none for it: the start found the file invalid); DEL, which the writer leaves as it is, too
        try (OutputStream out = new java.io.FilterOutputStream(new java.io.BufferedOutputStream(new FileOutputStream(tmp))) {
            @Override
            public void write(int b) throws IOException {
                // FilterOutputStream passes array writes through this method one byte at a time,
                // so every byte of the output is checked here.
                if (b == 0x7f) {
                    out.write("&#127;".getBytes());
                } else {
                    out.write(b);
                }
            }
        }) {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "US-ASCII");
            transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            transformer.transform(new DOMSource(document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e.getMessage(), e);
        }
        // If the rename fails, for example where renameTo does not replace an existing file, the
        // target is deleted and the rename is tried once more. A second failure leaves the
        // temporary file in place and throws.
        if (!tmp.renameTo(file)) {
            file.delete();
            if (!tmp.renameTo(file)) {
                throw new IOException("Could not write " + file);
            }
        }
    }

    // Writes the object as root element rootName to the file.
    public static void save(@NotNull Storable root, @NotNull String rootName, @NotNull File file, @Nullable PathMacros macros) throws IOException {
        save(root, rootName, file, macros, null);
    }

    // Writes the object as root element rootName to the file; nested objects get the type names of the registry.
    public static void save(@NotNull Storable root, @NotNull String rootName, @NotNull File file, @Nullable PathMacros macros, @Nullable Registry registry) throws IOException {
        try {
            saveDocument(buildDocument(root, rootName, registry, macros), file);
        } catch (PropertyException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    @Nullable
    public PathMacros getPathMacros() {
        return context.macros;
    }

    /**
     * A null value writes no element, so a reader sees the key as absent and uses its default.
     * putBoolean, putInt, putLong and the write aliases all end here.
     */
    public void putString(@NotNull String key, @Nullable String value) {
        if (value == null) {
            return;
        }
        Element prop = child("prop", key);
        prop.setAttribute("value", value);
    }

    public void writeString(@NotNull String key, @Nullable String value) {
        putString(key, value);
    }

    public void putBoolean(@NotNull String key, boolean value) {
        putString(key, String.valueOf(value));
    }

    public void writeBoolean(@NotNull String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(@NotNull String key, int value) {
        putString(key, String.valueOf(value));
    }

    public void writeInt(@NotNull String key, int value) {
        putInt(key, value);
    }

    public void putLong(@NotNull String key, long value) {
        putString(key, String.valueOf(value));
    }

    /**
     * Null writes nothing; otherwise an obj element carrying the key holds the object's own
     * properties.
     */
    public void write(@NotNull String key, @Nullable Storable value) throws PropertyException {
        if (value == null) {
            return;
        }
        writeObject(child("obj", key), value);
    }

    public void writeObject(@NotNull String key, @Nullable Storable value) throws PropertyException {
        write(key, value);
    }

    public void writeObjects(@NotNull String key, @NotNull List values) throws PropertyException {
        writeList(key, values);
    }

    // Writes a list of Storables (as objects) or of other values (as strings).
    public void writeList(@NotNull String key, @NotNull List values) throws PropertyException {
        // Each entry becomes an obj or item child in list order. A null entry is kept as an item
        // with no value, so positions survive, and a Storable entry gets an id like any other
        // written object.
        Element list = child("list", key);
        for (Object value : values) {
            if (value instanceof Storable) {
                Element obj = context.document.createElement("obj");
                list.appendChild(obj);
                writeObject(obj, (Storable)value);
            } else {
                Element item = context.document.createElement("item");
                list.appendChild(item);
                if (value != null) {
                    item.setAttribute("value", value.toString());
                }
            }
        }
    }

    public void writeReference(@NotNull String key, @Nullable Storable value) throws PropertyException {
        if (value == null) {
            return;
        }
        Element ref = child("ref", key);
        ref.setAttribute("id", idOf(value));
    }

    /**
     * Null entries are skipped, so unlike writeList, the positions of the rest are not kept. Every
     * other entry must already have been written, or idOf throws.
     */
    public void writeReferences(@NotNull String key, @NotNull List values) throws PropertyException {
        Element refs = child("refs", key);
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            Element ref = context.document.createElement("ref");
            refs.appendChild(ref);
            ref.setAttribute("id", idOf(value));
        }
    }

    private String idOf(Object value) throws PropertyException {
        String id = context.ids.get(value);
        if (id == null) {
            throw new PropertyException("reference to an object that has not been written: " + value);
        }
        return id;
    }

    private void writeObject(Element obj, Storable value) throws PropertyException {
        String type = context.registry.getTypeName(value.getClass());
        if (type != null) {
            obj.setAttribute("type", type);
        }
        String id = String.valueOf(++context.lastId);
        // The id is registered before value.write runs, so the object's nested properties may
        // already refer back to it or to its ancestors.
        context.ids.put(value, id);
        obj.setAttribute("id", id);
        value.write(new PropWriter(context, obj));
    }

    private Element child(String tag, String key) {
        Element child = context.document.createElement(tag);
        // Every child made here carries its key. Entries inside a list or refs element are created
        // directly and have no key.
        child.setAttribute("key", key);
        element.appendChild(child);
        return child;
    }
}
