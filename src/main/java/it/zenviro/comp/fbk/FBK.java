package it.zenviro.comp.fbk;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.fbk.FBKData;

/**
 * Feedback of a FUN: the provider's messages, with nothing to show.
 */
public class FBK extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private FBKData data;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FBK;
	}

	/**
	 * Keeps the reference as given; passing null clears the earlier data.
	 */
	public void setData(FBKData data) {
		this.data = data;
	}
}
