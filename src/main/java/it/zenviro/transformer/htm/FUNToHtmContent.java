package it.zenviro.transformer.htm;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of an HTM FUN: its Link (a URL), or its Document (HTML text).
 */
public class FUNToHtmContent extends FUNTransformer {

	public TelbetixHtm transform(String fun) {
		String xml = executeFun(fun);
		Element root = parse(xml);
		// Both Link and Document are read; when both are present, TelbetixHtm gives the link.
		TelbetixHtm htm = new TelbetixHtm(text(root, "Link"), text(root, "Document"), xml);
		htm.setMessages(readMessages(root));
		return htm;
	}
}
