package it.zenviro.transformer.smeupobj.input;

/**
 * A field that stands for another one.
 */
public class FieldWrapper implements InputField {

	private static final long serialVersionUID = 1L;

	private final InputField wrapped;

	public FieldWrapper(InputField wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public String getIO() {
		return wrapped.getIO();
	}
}
