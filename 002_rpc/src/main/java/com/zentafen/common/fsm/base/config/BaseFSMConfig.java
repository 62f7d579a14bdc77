/*
 * Parses an XML file into state machines keyed by their id attribute. setPath must be called
 * before load, and getFSM returns results only from the last successful load.
 */
package com.zentafen.common.fsm.base.config;

import com.zentafen.common.fsm.FSM;
import com.zentafen.common.fsm.Status;
import com.zentafen.common.fsm.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 从XML文件加载流程定义：
 * &lt;fsms&gt;&lt;fsm id=""&gt;&lt;status id="" name=""/&gt;
 * &lt;transition name="" activity="" init="状态名"/&gt;&lt;/fsm&gt;&lt;/fsms&gt;
 */
public class BaseFSMConfig {
	private String path;

	private Map<String, FSM> fsms = new HashMap<String, FSM>();

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * Parses into a new map and swaps it in only at the end, so a failed parse keeps the previous
	 * machines.
	 */
	public void load() throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(path)).getDocumentElement();
		Map<String, FSM> loaded = new HashMap<String, FSM>();
		// getElementsByTagName matches descendants at any depth, not only direct children.
		NodeList fsmNodes = root.getElementsByTagName("fsm");
		for (int i = 0; i < fsmNodes.getLength(); i++) {
			Element fsmNode = (Element) fsmNodes.item(i);
			FSM fsm = new FSM(fsmNode.getAttribute("id"));
			NodeList nodes = fsmNode.getElementsByTagName("status");
			for (int j = 0; j < nodes.getLength(); j++) {
				Element e = (Element) nodes.item(j);
				Status status = new Status(e.getAttribute("id"), e.getAttribute("name"));
				// States are keyed by name. A duplicate name replaces the earlier state, and a
				// missing attribute gives the empty string.
				fsm.getStatusMap().put(status.getName(), status);
			}
			nodes = fsmNode.getElementsByTagName("transition");
			for (int j = 0; j < nodes.getLength(); j++) {
				Element e = (Element) nodes.item(j);
				Transition trans = new Transition(e.getAttribute("name"),
						e.getAttribute("activity"), e.getAttribute("init"));
				// Transitions with the same name overwrite one another; the last one in document
				// order wins.
				fsm.getTransitionMap().put(trans.getName(), trans);
			}
			loaded.put(fsm.getId(), fsm);
		}
		fsms = loaded;
	}

	/**
	 * @return 流程定义，没有时为null
	 */
	public FSM getFSM(String id) {
		return fsms.get(id);
	}
}
