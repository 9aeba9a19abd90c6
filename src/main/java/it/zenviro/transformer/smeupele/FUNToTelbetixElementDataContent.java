package it.zenviro.transformer.smeupele;

import it.zenviro.transformer.FUNTransformer;

import org.w3c.dom.Element;

/**
 * Reads the reply of a gauge or semaphore FUN: the Value, Threshold1 and Threshold2 of its Element
 * (all null when the reply has none).
 */
public class FUNToTelbetixElementDataContent extends FUNTransformer {

	public TelbetixElementData transform(String fun) {
		// Only the first direct Element child of the root is read.
		Element e = child(parse(executeFun(fun)), "Element");
		if (null == e) {
			// With no Element, the result still holds a TelbetixElement, with all three values
			// null.
			return new TelbetixElementData(new TelbetixElement(null, null, null));
		}
		return new TelbetixElementData(new TelbetixElement(attribute(e, "Value"), attribute(e, "Threshold1"), attribute(e, "Threshold2")));
	}
}
