package it.zenviro.transformer.g53;

import it.zenviro.transformer.FUNTransformer;

/**
 * Reads the reply of a G53 FUN: the text of its Link element.
 */
public class FUNToG53Content extends FUNTransformer {

	public TelbetixG53 transform(String fun) {
		String xml = executeFun(fun);
		return new TelbetixG53(text(parse(xml), "Link"), xml);
	}
}
