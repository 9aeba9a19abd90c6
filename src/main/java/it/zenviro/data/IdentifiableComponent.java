package it.zenviro.data;

import java.io.Serializable;
import java.util.stream.Stream;

/**
 * Anything a screen holds that can be found by its key.
 */
public interface IdentifiableComponent extends Serializable {

	String getKey();

	/**
	 * This component and everything it holds; a leaf holds nothing.
	 */
	default Stream<IdentifiableComponent> descendantsStream() {
		// Composites such as Section override this to put their children after themselves.
		return Stream.of(this);
	}
}
