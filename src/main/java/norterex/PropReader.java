/*
 * Rebuilds a tree of Storable objects from XML. The root element's type attribute, or a target the
 * caller supplies, gives the first object; its read method then pulls values by key from a
 * PropReader over its element. Simple values are prop elements, nested objects are obj elements
 * with a type and an optional id, lists are list elements holding obj or item children, and
 * references are ref and refs elements carrying ids. All readers of one document share a single
 * Context, so an object recorded under an id can be resolved by any reference read after it.
 */
package norterex;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

// Reads the properties of a Storable from an XML element written by PropWriter.
public final class PropReader {

    /**
     * Shared by every reader of one document; objects maps each id to its Storable and is filled
     * by readObject as elements are read.
     */
    private static final class Context {
        final Registry registry;
        final PathMacros macros;
        final StoreOptions options;
        final Map<String, Storable> objects = new HashMap<>();

        Context(Registry registry, PathMacros macros, StoreOptions options) {
            this.registry = registry;
            this.macros = macros;
            this.options = options;
        }
    }

    private final Context context;
    private final Element element;

    private PropReader(@NotNull Context context, @NotNull Element element) {
        this.context = context;
        this.element = element;
    }

    @NotNull
    public static Storable readDocument(@NotNull Document document, @NotNull Registry registry, @Nullable PathMacroOptions settings, @Nullable StoreOptions options) throws PropertyException {
        // Without settings, the macros are null; without options, the defaults are used.
        Context context = new Context(registry, settings != null ? settings.getPathMacros() : null, options != null ? options : StoreOptions.getDefault());
        Element root = document.getDocumentElement();
        Storable object = registry.create(root.getAttribute("type"));
        // An unknown root type always fails here, whatever skipUnknownTypes says.
        if (object == null) {
            throw new PropertyException("unknown type '" + root.getAttribute("type") + "' of element " + root.getTagName());
        }
        object.read(new PropReader(context, root));
        return object;
    }

    @NotNull
    public static Document loadDocument(@NotNull File file) throws IOException, PropertyException {
        // A missing file fails before parsing. Parser and SAX errors are wrapped with the file
        // name, while an IOException from parse passes through as it is.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (ParserConfigurationException | SAXException e) {
            throw new PropertyException(file + ": " + e.getMessage(), e);
        }
    }

    // Reads the root element of the file into the given object.
    public static void load(@NotNull File file, @NotNull Storable target, @Nullable PathMacros macros) throws IOException, PropertyException {
        load(file, target, macros, null);
    }

    // Reads the root element of the file into the given object; nested objects are created by the registry.
    public static void load(@NotNull File file, @NotNull Storable target, @Nullable PathMacros macros, @Nullable Registry registry) throws IOException, PropertyException {
        Document document = loadDocument(file);
        // Without a registry, a fresh Registry and the default options are used.
        Context context = new Context(registry != null ? registry : new Registry(), macros, StoreOptions.getDefault());
        target.read(new PropReader(context, document.getDocumentElement()));
    }

    @Nullable
    public PathMacros getPathMacros() {
        return context.macros;
    }

    // The keys of the simple properties.
    @NotNull
    public List<String> getKeys() {
        // Lists only prop keys, in document order; the keys of obj, list and ref elements are left
        // out.
        List<String> keys = new ArrayList<>();
        for (Element child : children(element)) {
            if (child.getTagName().equals("prop")) {
                keys.add(child.getAttribute("key"));
            }
        }
        return keys;
    }

    public boolean contains(@NotNull String key) {
        // Matches a child of any tag, so a key stored as a list or a reference also counts.
        return child(key) != null;
    }

    @Nullable
    public String getString(@NotNull String key, @Nullable String defaultValue) {
        Element prop = child("prop", key);
        // A prop without a value attribute gives the default: key a written with no value returns
        // the default, while an empty value returns the empty string.
        return prop != null && prop.hasAttribute("value") ? prop.getAttribute("value") : defaultValue;
    }

    @Nullable
    public String readString(@NotNull String key, @Nullable String defaultValue) {
        return getString(key, defaultValue);
    }

    @Nullable
    public String read(@NotNull String key, @Nullable String defaultValue) {
        return getString(key, defaultValue);
    }

    public boolean getBoolean(@NotNull String key, boolean defaultValue) {
        String value = getString(key, null);
        // Only "true", in any case, reads as true; for example "yes" reads as false.
        return value != null ? Boolean.parseBoolean(value) : defaultValue;
    }

    public boolean readBoolean(@NotNull String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int readInt(@NotNull String key, int defaultValue) throws PropertyException {
        return getInt(key, defaultValue);
    }

    public int getInt(@NotNull String key, int defaultValue) throws PropertyException {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            // A value such as "12a" throws a PropertyException that names both the key and the
            // value.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new PropertyException("invalid number for " + key + ": " + value, e);
        }
    }

    public long getLong(@NotNull String key, long defaultValue) throws PropertyException {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new PropertyException("invalid number for " + key + ": " + value, e);
        }
    }

    // Reads a nested object; it is created from its stored type, or read into the given object.
    @Nullable
    public Storable read(@NotNull String key, @Nullable Storable current) throws PropertyException {
        Element obj = child("obj", key);
        if (obj == null) {
            // A missing element leaves the caller's current object as it is.
            return current;
        }
        Storable value = readObject(obj, current);
        // An ignored or skipped type also returns current, which may then be unread or only partly
        // read.
        return value != null ? value : current;
    }

    @Nullable
    public Storable readObject(@NotNull String key, @Nullable Storable current) throws PropertyException {
        return read(key, current);
    }

    public void readObjects(@NotNull String key, @NotNull Collection target) throws PropertyException {
        readList(key, target);
    }

    // Adds the stored list elements to target: objects for <obj>, strings for <item>.
    public void readList(@NotNull String key, @NotNull Collection target) throws PropertyException {
        Element list = child("list", key);
        if (list == null) {
            return;
        }
        for (Element child : children(list)) {
            if (child.getTagName().equals("obj")) {
                // An obj child that yields null is dropped, whereas an item child without a value
                // adds a null element.
                Storable value = readObject(child, null);
                if (value != null) {
                    target.add(value);
                }
            } else if (child.getTagName().equals("item")) {
                target.add(child.hasAttribute("value") ? child.getAttribute("value") : null);
            }
        }
    }

    @Nullable
    public Storable readReference(@NotNull String key, @Nullable Storable defaultValue) throws PropertyException {
        Element ref = child("ref", key);
        if (ref == null) {
            return defaultValue;
        }
        // An id is resolved only if its object has already been read during this document's
        // reading.
        return resolve(ref.getAttribute("id"));
    }

    // Adds the referenced objects to target; unresolvable references are added as null.
    public void readReferences(@NotNull String key, @NotNull Collection target) throws PropertyException {
        Element refs = child("refs", key);
        if (refs == null) {
            return;
        }
        for (Element ref : children(refs)) {
            target.add(resolve(ref.getAttribute("id")));
        }
    }

    private Storable resolve(String id) throws PropertyException {
        Storable value = context.objects.get(id);
        // An unknown id returns null when unknown types are skipped, and throws otherwise.
        if (value == null && !context.options.isSkipUnknownTypes()) {
            throw new PropertyException("unresolved reference " + id);
        }
        return value;
    }

    private Storable readObject(Element obj, Storable current) throws PropertyException {
        String type = obj.getAttribute("type");
        // An ignored type is not read at all, so any ids inside it are never recorded and
        // references to them cannot resolve.
        if (context.registry.isIgnored(type)) {
            return null;
        }
        // A registered type creates a new object even when current is given; an empty or unknown
        // type reads into current instead.
        Storable value = type.isEmpty() ? null : context.registry.create(type);
        if (value == null) {
            value = current;
        }
        if (value == null) {
            if (context.options.isSkipUnknownTypes()) {
                return null;
            }
            throw new PropertyException("unknown type '" + type + "'");
        }
        if (obj.hasAttribute("id")) {  // before its children, which may refer to it
            context.objects.put(obj.getAttribute("id"), value);
        }
        value.read(new PropReader(context, obj));
        return value;
    }

    private Element child(String key) {
        for (Element child : children(element)) {
            // Returns the first direct child with that key, whatever its tag.
            if (key.equals(child.getAttribute("key"))) {
                return child;
            }
        }
        return null;
    }

    private Element child(String tag, String key) {
        for (Element child : children(element)) {
            if (child.getTagName().equals(tag) && key.equals(child.getAttribute("key"))) {
                return child;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> result = new ArrayList<>();
        // Walks direct children only and keeps element nodes, skipping text and comment nodes.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                result.add((Element)node);
            }
        }
        return result;
    }
}
