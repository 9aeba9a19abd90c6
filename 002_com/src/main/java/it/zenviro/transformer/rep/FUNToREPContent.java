package it.zenviro.transformer.rep;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of a REP FUN: the text of its Link element, else of its Document element.
 */
public class FUNToREPContent extends FUNTransformer {

	public TelbetixREP transform(String fun) {
		String xml = executeFun(fun);
		Element root = parse(xml);
		Element link = child(root, "Link");
		Element document = null == link ? child(root, "Document") : null;
		Element data = null == link ? document : link;
		return new TelbetixREP(null == data ? null : data.getTextContent().trim(), null != link, null != document, xml);
	}
}
