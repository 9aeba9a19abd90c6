package it.zenviro.transformer.fbk;

import it.zenviro.transformer.FUNTransformer;

/**
 * Reads the reply of a feedback FUN (FBK, FLU): its messages.
 */
public class FUNToFBK extends FUNTransformer {

	public FBKData transform(String fun) {
		// A reply that cannot be parsed surfaces as ConversionException.
		return new FBKData(readMessages(parse(executeFun(fun))));
	}
}
