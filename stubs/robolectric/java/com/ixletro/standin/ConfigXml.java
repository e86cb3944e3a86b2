// Part of the stand-in for the vendor cloud and the cameras: a camera's stored configuration XML.
package com.ixletro.standin;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Part of the stand-in for the cameras (see ShadowFunclibAgent): a camera's stored configuration
 * for one command, kept as an XML fragment (one or more top-level elements). A set merges into it
 * element by element, with its attributes overwriting the stored ones.
 */
final class ConfigXml {

    private ConfigXml() {
    }

    /** Parses a fragment under a wrapper element; null when it is not well-formed. */
    static Element parse(String xml) {
        try {
            String body = xml == null ? "" : xml.trim();
            if (body.startsWith("<?xml")) {
                body = body.substring(body.indexOf("?>") + 2);
            }
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            javax.xml.parsers.DocumentBuilder builder = f.newDocumentBuilder();
            builder.setErrorHandler(new org.xml.sax.helpers.DefaultHandler());
            Document doc = builder.parse(
                    new InputSource(new StringReader("<wrap>" + body + "</wrap>")));
            return doc.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isWellFormed(String xml) {
        return parse(xml) != null;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) instanceof Element) {
                list.add((Element) nodes.item(i));
            }
        }
        return list;
    }

    /** First element anywhere in the fragment with this tag, or null. */
    static Element find(String xml, String tag) {
        Element root = parse(xml);
        if (root == null) {
            return null;
        }
        NodeList nodes = root.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? (Element) nodes.item(0) : null;
    }

    /** Attribute of the first top-level element, or "" when absent. */
    static String attr(String xml, String name) {
        Element root = parse(xml);
        if (root == null || children(root).isEmpty()) {
            return "";
        }
        return children(root).get(0).getAttribute(name);
    }

    /**
     * Merges {@code set} into {@code stored}. A REQUEST_PARAM root merges into the stored first
     * root whatever its name; other roots merge into the stored root of the same name or are added.
     */
    static String merge(String stored, String set) {
        Element in = parse(set);
        if (in == null) {
            return null;
        }
        Element base = parse(stored == null || stored.trim().isEmpty() ? "" : stored);
        if (base == null) {
            base = parse("");
        }
        Document doc = base.getOwnerDocument();
        for (Element e : children(in)) {
            Element target = null;
            List<Element> existing = children(base);
            if ("REQUEST_PARAM".equals(e.getTagName()) && !existing.isEmpty()) {
                target = existing.get(0);
            } else {
                for (Element old : existing) {
                    if (old.getTagName().equals(e.getTagName())) {
                        target = old;
                        break;
                    }
                }
            }
            if (target == null) {
                base.appendChild(doc.importNode(e, true));
            } else {
                mergeElement(target, e);
            }
        }
        return serialize(base);
    }

    private static void mergeElement(Element target, Element in) {
        NamedNodeMap attrs = in.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            target.setAttribute(a.getNodeName(), a.getNodeValue());
        }
        List<Element> inKids = children(in);
        if (inKids.isEmpty()) {
            String text = in.getTextContent();
            if (text != null && !text.trim().isEmpty()) {
                target.setTextContent(text);
            }
            return;
        }
        // Children are matched by tag and by their rank among siblings of that tag.
        List<Element> targetKids = children(target);
        for (int i = 0; i < inKids.size(); i++) {
            Element k = inKids.get(i);
            int rank = 0;
            for (int j = 0; j < i; j++) {
                if (inKids.get(j).getTagName().equals(k.getTagName())) {
                    rank++;
                }
            }
            Element match = null;
            int seen = 0;
            for (Element t : targetKids) {
                if (t.getTagName().equals(k.getTagName())) {
                    if (seen == rank) {
                        match = t;
                        break;
                    }
                    seen++;
                }
            }
            if (match == null) {
                target.appendChild(target.getOwnerDocument().importNode(k, true));
            } else {
                mergeElement(match, k);
            }
        }
    }

    /** Removes the top-level elements with this tag whose attribute has this value. */
    static String removeWhere(String stored, String tag, String attr, String value) {
        Element base = parse(stored);
        if (base == null) {
            return stored;
        }
        for (Element e : children(base)) {
            if (e.getTagName().equals(tag) && e.getAttribute(attr).equals(value)) {
                base.removeChild(e);
            }
        }
        return serialize(base);
    }

    /**
     * Renames a flat top-level element (one with no child elements) to {@code name}; lists and
     * nested blocks keep their root.
     */
    static String renameFlatRoot(String stored, String name) {
        Element base = parse(stored);
        if (base == null || children(base).size() != 1) {
            return stored;
        }
        Element root = children(base).get(0);
        if (!children(root).isEmpty() || root.getTagName().equals(name)) {
            return stored;
        }
        Element renamed = base.getOwnerDocument().createElement(name);
        NamedNodeMap attrs = root.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            renamed.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        base.replaceChild(renamed, root);
        return serialize(base);
    }

    /** The wrapper's children as text. */
    static String serialize(Element wrapper) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringBuilder sb = new StringBuilder();
            for (Element e : children(wrapper)) {
                StringWriter w = new StringWriter();
                t.transform(new DOMSource(e), new StreamResult(w));
                sb.append(w.toString());
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
