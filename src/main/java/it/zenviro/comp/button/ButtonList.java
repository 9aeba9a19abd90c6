/*
 * A BTN component that holds Buttons in a list created on the first addButton call. Its display
 * flags come from setup attributes. ShowText and ShowIcon are on when absent, FillSpace and Horiz
 * choose the CSS classes, and IconType picks "Img" or "Ico".
 */
package it.zenviro.comp.button;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.LinkedList;
import java.util.List;

public class ButtonList extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;

	private List<Button> buttons;

	/**
	 * Creating the list here means getButtons stays null until the first button is added.
	 */
	public void addButton(Button button) {
		if (getButtons() == null) {
			setButtons(new LinkedList<Button>());
		}

		getButtons().add(button);
	}

	public List<Button> getButtons() {
		return buttons;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.BTN;
	}

	public void setButtons(List<Button> buttons) {
		this.buttons = buttons;
	}
	
	/**
	 * Vertical gives "width100p vert_lay", fill alone gives "width100p", and neither gives "". The
	 * trim removes the leading space when only vert_lay would be present.
	 */
	public String getClasse() {
		String ris = "";
		boolean vertical = isVertical();
		if (isFill() || vertical) {
			ris += "width100p";
		}
		if (vertical) {
			ris += " vert_lay";
		}
		return ris.trim();
	}
	/*
	 * Attributi svg: <ShowText>Yes|No</ShowText> Specifica se si vuole visualizzare il testo descrittivo
	 */
	public boolean isShowText() {
		// Any value other than "yes" (case-insensitive) hides the text.
		return !existAttribute("ShowText") || getAttributeValue("ShowText").equalsIgnoreCase("yes") ? true : false;
	}
	private boolean isFill() {
		return existAttribute("FillSpace") && getAttributeValue("FillSpace").equalsIgnoreCase("yes") ? true : false;
	}
	/**
	 * A missing Horiz counts as horizontal; only a present value other than "yes" makes the list
	 * vertical.
	 */
	private boolean isVertical() {
		return existAttribute("Horiz") && !getAttributeValue("Horiz").equalsIgnoreCase("yes") ? true : false;
	}
	
	/*
	 * Attributi svg: <ShowIcon>Yes|No</ShowIcon> Specifica se si vuole visualizzare l'immagine, icona iniziale
	 */
	public boolean isShowIcon() {
		return !existAttribute("ShowIcon") || getAttributeValue("ShowIcon").equalsIgnoreCase("yes") ? true : false;
	}
	
	/*
	 * Attributi svg: <IconType>Ico|Img</IconType> Specifica il tipo di immagine, icona che si vuole visualizzare
	 */
	public String getIconType(){
		if(!existAttribute("IconType")) {
			return "Ico";
		}else {
			String value=getAttributeValue("IconType");
			if(value==null){
				return "Ico";
			}else{
				if(value.equalsIgnoreCase("Img")) {
					return "Img";
				}else{
					return "Ico";
				}
			}
		}
	}
	

}
