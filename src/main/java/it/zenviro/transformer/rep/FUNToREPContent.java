package it.zenviro.transformer.rep;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of a REP FUN: its Link, or its Document.
 */
public class FUNToREPContent extends FUNTransformer {

	public TelbetixREP transform(String fun) {
		String xml = executeFun(fun);
		Element root = parse(xml);
		// Read the same way as HTM; the result type lets callers tell a report apart.
		TelbetixREP rep = new TelbetixREP(text(root, "Link"), text(root, "Document"), xml);
		rep.setMessages(readMessages(root));
		return rep;
	}
}
