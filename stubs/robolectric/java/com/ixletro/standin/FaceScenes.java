// Part of the stand-in for the vendor cloud and the cameras: a camera's face-recognition scenes.
package com.ixletro.standin;

import org.w3c.dom.Element;

import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the stand-in for the cameras (see ShadowFunclibAgent): the face-recognition alarm
 * scenes of a camera. 1418 answers the face settings with one SceneAlarmTag per scene, 1419 sets
 * them (scene enables included), 1422 answers one scene ({@code <SceneAlarm SceneIndex="n"/>}),
 * or the camera's template for a new scene (its stored 1422 factory state) when there is no
 * scene n, and 1423 creates (SceneOperation 0), deletes (1) or modifies (2) a scene. Scene
 * indexes are the scenes' positions in the list: a delete moves the later ones down.
 * Called under ShadowFunclibAgent's lock.
 */
final class FaceScenes {

    private FaceScenes() {
    }

    /** The scenes of one channel, by index. */
    static TreeMap<Integer, String> of(CloudCamera c, int pte) {
        TreeMap<Integer, String> m = new TreeMap<>();
        String prefix = pte + ":";
        for (Map.Entry<String, String> e : c.scenes.entrySet()) {
            if (e.getKey().startsWith(prefix)) {
                m.put(Integer.parseInt(e.getKey().substring(prefix.length())), e.getValue());
            }
        }
        return m;
    }

    /** 1422: one scene, or the template for a new one; null when the camera has neither. */
    static String get(CloudCamera c, int pte, String request) {
        String scene = c.scenes.get(pte + ":" + ConfigXml.attr(request, "SceneIndex"));
        return scene != null ? scene : c.config.get(pte + ":1422");
    }

    /** 1423: returns the scene result code (0, or ConstantImpl's SCENE_ALARM_ERR_*). */
    static int set(CloudCamera c, int pte, String xml) {
        Element info = ConfigXml.find(xml, "SceneAlarmInfo");
        if (info == null) {
            return -1506;
        }
        TreeMap<Integer, String> scenes = of(c, pte);
        int index = toInt(info.getAttribute("SceneIndex"));
        String op = info.getAttribute("SceneOperation");
        if ("0".equals(op)) {
            int max = toInt(attrOf(c.config.get(pte + ":1418"), "SceneAlarmParam", "SceneTotalMax"));
            if (max > 0 && scenes.size() >= max) {
                return -1501;
            }
            index = scenes.size();
            String template = c.config.get(pte + ":1422");
            scenes.put(index, template == null ? "" : template);
        } else if (!"1".equals(op) && !"2".equals(op)) {
            return -1504;
        } else if (!scenes.containsKey(index)) {
            return -1507;
        }
        if ("1".equals(op)) {
            scenes.remove(index);
            TreeMap<Integer, String> moved = new TreeMap<>();
            for (Map.Entry<Integer, String> e : scenes.entrySet()) {
                int i = moved.size();
                moved.put(i, withInfo(e.getValue(), "SceneIndex", "" + i));
            }
            scenes = moved;
        } else {
            String merged = ConfigXml.merge(scenes.get(index), xml);
            if (merged == null) {
                return -1506;
            }
            merged = withInfo(merged, "SceneIndex", "" + index);
            scenes.put(index, withInfo(merged, "SceneOperation", null));
        }
        store(c, pte, scenes);
        return 0;
    }

    /** 1419: scene enables given in the face settings go to the scenes. */
    static void setEnables(CloudCamera c, int pte, String xml) {
        Element root = ConfigXml.parse(xml);
        if (root == null) {
            return;
        }
        TreeMap<Integer, String> scenes = of(c, pte);
        for (Element tag : ConfigXml.children(ConfigXml.children(root).isEmpty() ? root : ConfigXml.children(root).get(0))) {
            if (!tag.getTagName().equals("SceneAlarmTag")) {
                continue;
            }
            int i = toInt(tag.getAttribute("SceneIndex"));
            if (scenes.containsKey(i) && tag.hasAttribute("SceneEnable")) {
                scenes.put(i, withInfo(scenes.get(i), "SceneEnable", tag.getAttribute("SceneEnable")));
            }
        }
        store(c, pte, scenes);
    }

    /** Keeps the scenes and the 1418 answer's scene list (SceneAlarmTag, SceneTotal) in step. */
    private static void store(CloudCamera c, int pte, TreeMap<Integer, String> scenes) {
        String prefix = pte + ":";
        c.scenes.keySet().removeIf(k -> k.startsWith(prefix));
        for (Map.Entry<Integer, String> e : scenes.entrySet()) {
            c.scenes.put(prefix + e.getKey(), e.getValue());
        }
        Element wrap = ConfigXml.parse(c.config.get(pte + ":1418"));
        if (wrap == null || ConfigXml.children(wrap).isEmpty()) {
            wrap = ConfigXml.parse("<HumanFaceParam/>");
        }
        Element param = ConfigXml.children(wrap).get(0);
        Element total = null;
        for (Element e : ConfigXml.children(param)) {
            if (e.getTagName().equals("SceneAlarmTag")) {
                param.removeChild(e);
            } else if (e.getTagName().equals("SceneAlarmParam")) {
                total = e;
            }
        }
        if (total == null) {
            total = wrap.getOwnerDocument().createElement("SceneAlarmParam");
            param.appendChild(total);
        }
        total.setAttribute("SceneTotal", "" + scenes.size());
        for (Map.Entry<Integer, String> e : scenes.entrySet()) {
            Element info = ConfigXml.find(e.getValue(), "SceneAlarmInfo");
            Element tag = wrap.getOwnerDocument().createElement("SceneAlarmTag");
            tag.setAttribute("SceneIndex", "" + e.getKey());
            tag.setAttribute("SceneAlias", info == null ? "" : info.getAttribute("SceneAlias"));
            tag.setAttribute("SceneEnable", info == null ? "0" : info.getAttribute("SceneEnable"));
            param.appendChild(tag);
        }
        c.config.put(pte + ":1418", ConfigXml.serialize(wrap));
    }

    /** The scene with one SceneAlarmInfo attribute set, or removed when value is null. */
    private static String withInfo(String scene, String name, String value) {
        Element wrap = ConfigXml.parse(scene);
        if (wrap == null) {
            return scene;
        }
        org.w3c.dom.NodeList infos = wrap.getElementsByTagName("SceneAlarmInfo");
        Element info;
        if (infos.getLength() > 0) {
            info = (Element) infos.item(0);
        } else {
            if (ConfigXml.children(wrap).isEmpty()) {
                wrap.appendChild(wrap.getOwnerDocument().createElement("SceneAlarm"));
            }
            info = wrap.getOwnerDocument().createElement("SceneAlarmInfo");
            ConfigXml.children(wrap).get(0).appendChild(info);
        }
        if (value == null) {
            info.removeAttribute(name);
        } else {
            info.setAttribute(name, value);
        }
        return ConfigXml.serialize(wrap);
    }

    private static String attrOf(String xml, String tag, String name) {
        Element e = ConfigXml.find(xml, tag);
        return e == null ? "" : e.getAttribute(name);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
