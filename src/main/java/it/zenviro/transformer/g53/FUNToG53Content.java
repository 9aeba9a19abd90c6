package it.zenviro.transformer.g53;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of a G53 FUN: the text of its Link element.
 */
public class FUNToG53Content extends FUNTransformer {

	public TelbetixG53 transform(String fun) {
		String xml = executeFun(fun);
		Element root = parse(xml);
		// The whole reply XML is kept as debug info, and a missing Link gives null data.
		TelbetixG53 g53 = new TelbetixG53(text(root, "Link"), xml);
		g53.setMessages(readMessages(root));
		return g53;
	}
}
