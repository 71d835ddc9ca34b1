/* Stand-in for the host API: the instance tree of an item, rooted at its XML root (stubs/, see README). */
package com.blazesoft.template.engine;

import com.blazesoft.template.repository.NdPromItemContent;

import java.util.List;

import org.w3c.dom.Element;

public class NdInstantiation extends NdInstantiationElement implements NdPromItemContent {

	/**
	 * Gives every node of the tree that has no uid the next free one, in document order.
	 */
	public NdInstantiation(Element root) {
		this(root, true);
	}

	NdInstantiation(Element root, boolean assignUids) {
		super(root);
		if (assignUids) {
			int[] next = new int[] { maxUid(root) + 1 };
			assignUids(root, next);
		}
	}

	private static int maxUid(Element parent) {
		int max = 0;
		for (Element child : children(parent)) {
			try {
				max = Math.max(max, Integer.parseInt(child.getAttribute(UID_ATTRIBUTE)));
			} catch (NumberFormatException e) {
				// not a number: cannot clash with the ones given here
			}
			max = Math.max(max, maxUid(child));
		}
		return max;
	}

	private static void assignUids(Element parent, int[] next) {
		List<Element> children = children(parent);
		for (Element child : children) {
			if (child.getAttribute(UID_ATTRIBUTE).length() == 0) {
				child.setAttribute(UID_ATTRIBUTE, String.valueOf(next[0]++));
			}
			assignUids(child, next);
		}
	}
}
