/*
 * Renders a three-colour semaphore. Each getter parses the element's value and its two thresholds,
 * works out which single colour band is active, and returns either the active CSS class or the raw
 * value for that band, or an empty string otherwise. Green means the value is below threshold1,
 * yellow strictly between the thresholds, and red above threshold2. The Inv attribute swaps green
 * and red. setTelbetixElementData must be called before any class or value getter, since they all
 * dereference it.
 */
package it.zenviro.comp.sem;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class Semaphore extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private static final String ACTIVE_CSS = "-telbetix-sem-active";

	/**
	 * Parses with the Italian number format, so "1.234,5" gives 1234.5. Null, empty or unparsable
	 * text yields null, which makes every colour test return false.
	 */
	private static Number getValueAsNumber(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			return NumberFormat.getNumberInstance(Locale.ITALY).parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}
	private TelbetixElementData telbetixElementData;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SEM;
	}

	// verde, giallo, rosso
	public String getGreenClass() {
		// With Inv=Yes, a value above threshold2 lights green instead of red, and a value below
		// threshold1 lights red.
		boolean condition = (isGreen() && !isInverted()) || (isRed() && isInverted());
		if (condition){
			return ACTIVE_CSS;
		} else {
			return "";
		}
	}
	
	public String getGreenValue() {
		boolean condition = (isGreen() && !isInverted()) || (isRed() && isInverted());
		if (condition){
			return telbetixElementData.getElement().getValue();
		} else {
			return "";
		}
	}
	
	public String getRedClass() {
		boolean condition = (isRed() && !isInverted()) || (isGreen() && isInverted());
		if (condition){
			return ACTIVE_CSS;
		} else {
			return "";
		}
	}
	
	public String getRedValue() {
		boolean condition = (isRed() && !isInverted()) || (isGreen() && isInverted());
		if (condition){
			return telbetixElementData.getElement().getValue();
		} else {
			return "";
		}
	}

	public TelbetixElementData getTelbetixElementData() {
		return telbetixElementData;
	}

	public String getYellowClass() {
		if (isYellow()){
			return ACTIVE_CSS;
		} else {
			return "";
		}
	}
	
	public String getYellowValue() {
		if (isYellow()){
			return telbetixElementData.getElement().getValue();
		} else {
			return "";
		}
	}

	/**
	 * Type is matched ignoring case, so "graphic" also counts.
	 */
	public boolean isGraphic() {
		return existAttribute("Type") && ("Graphic".equalsIgnoreCase(getAttributeValue("Type")));
	}

	private boolean isGreen() {
		Number valore = getValueAsNumber(telbetixElementData.getElement().getValue());
		Number soglia1 = getValueAsNumber(telbetixElementData.getElement().getThreshold1());
		
		// se e' minore e' verde
		if(valore == null || soglia1 == null){
			return false;
		}else{
			// The comparison is strict: with threshold1 at 10, a value of 10 is neither green nor
			// yellow.
			return valore.doubleValue() < soglia1.doubleValue();
		}
	}

	public boolean isInverted() {
		return existAttribute("Inv") && ("Yes".equalsIgnoreCase(getAttributeValue("Inv")));
	}

	private boolean isRed() {
		Number valore = getValueAsNumber(telbetixElementData.getElement().getValue());
		Number soglia2 = getValueAsNumber(telbetixElementData.getElement().getThreshold2());
		
		// se e' maggiore e' rosso
		if(valore == null || soglia2 == null){
			return false;
		}else{
			return valore.doubleValue() > soglia2.doubleValue();
		}
	}

	private boolean isYellow() {
		Number valore = getValueAsNumber(telbetixElementData.getElement().getValue());
		Number soglia1 = getValueAsNumber(telbetixElementData.getElement().getThreshold1());
		Number soglia2 = getValueAsNumber(telbetixElementData.getElement().getThreshold2());
		
		// se e' maggiore di soglia1 e minore di soglia2 e' giallo
		if(valore == null || soglia1 == null || soglia2 == null){
			return false;
		}else{
			// Example: with thresholds 10 and 20, a value of 15 gives yellow. A value equal to
			// either threshold lights no colour at all.
			return valore.doubleValue() > soglia1.doubleValue() && valore.doubleValue() < soglia2.doubleValue();
		}
	}

	public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
		this.telbetixElementData = telbetixElementData;
	}
}
