/*
 * Exposes a search spotlight's display settings from its attributes. Each getter returns a fixed
 * default when its attribute is absent.
 */
package it.zenviro.comp.spl;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

public class SpotLight extends BasicTelbetixUIComponent {
	
	private static final long serialVersionUID = 1L;
	
	private static final String DEFAULT_IMAGE = "logoTelbetix.png";
	
	/**
	 * This String is used into the Autocomplete view template, to set the search value
	 * passed by the client layer.
	 */
	private String searchValue;


	@Override
	public ComponentType getComponentType() {
		return ComponentType.SPL;
	}
	
	public String getExtraLabel() {
		if (!existAttribute("ExtraLabel")){
			return "";
		} else {
			return getAttributeValue("ExtraLabel");
		}
	}
	
	/**
	 * The presence of CustomImage switches the library and the image name together, so this getter
	 * and getImageName always agree.
	 */
	public String getImageLibrary(){
		if (!existAttribute("CustomImage")){
			return "images";
		} else {
			return "telbetixImages";
		}
	}
	
	public String getImageName(){
		if (!existAttribute("CustomImage")){
			return DEFAULT_IMAGE;
		} else {
			return getAttributeValue("CustomImage");
		}
	}
	
	public String getSearchValue() {
		return searchValue;
	}
	
	public String getWatermark() {
		if (!existAttribute("Watermark")){
			return "";
		} else {
			return getAttributeValue("Watermark");
		}
	}
	
	/**
	 * Reported as loaded unconditionally, whatever its content.
	 */
	@Override
	public boolean isLoaded() {
		return true;
	}
	
	/**
	 * default è attiva l'immagine
	 */
	public boolean isShowImage(){
		// Only the value No, in any letter case, hides the image. Any other value, or no attribute
		// at all, shows it.
		if (!existAttribute("ShowImage")){
			return true;
		} else if ("No".equalsIgnoreCase(getAttributeValue("ShowImage"))) {
			return false;
		} else {
			return true;
		}
	}
	
	public void setSearchValue(String searchValue) {
		this.searchValue=searchValue;
	}
	
}
