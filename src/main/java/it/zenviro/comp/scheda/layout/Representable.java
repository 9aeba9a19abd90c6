package it.zenviro.comp.scheda.layout;

import it.zenviro.data.IdentifiableComponent;
import it.zenviro.transformer.layout.NodeLayout;

import java.io.Serializable;

/**
 * Qualsiasi ogetto di tipo Layout ha questa possibilita' di portare con se'
 * un oggetto che sappia rappresentare in modo "generico" il suo layout.
 * Puo' essere un albero o qualsisasi struttura differente
 */
public interface Representable<T extends Serializable> extends IdentifiableComponent {
	
	/**
	 * Ritorna l'oggetto di tipo <T> per la rappresentazione del layout
	 */
	public NodeLayout<T> getLayout();
	
	/**
	 * Setta l'oggetto di tipo <T> per la rappresentazione del layout
	 */
	public void setLayout(NodeLayout<T> layout);
	
	/**
	 * Tells whether the layout has been loaded; implementors may hardwire this, as SpotLight
	 * returns true.
	 */
	public boolean isLoaded();

	public void setLoaded(boolean b);
}
