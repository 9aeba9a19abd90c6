package it.zenviro.transformer.g53;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of a G53 FUN: the text of its Link element.
 */
public class FUNToG53Content extends FUNTransformer {

	public TelbetixG53 transform(String fun) {
		String xml = executeFun(fun);
		Element link = child(parse(xml), "Link");
		return new TelbetixG53(null == link ? null : link.getTextContent().trim(), xml);
	}
}
