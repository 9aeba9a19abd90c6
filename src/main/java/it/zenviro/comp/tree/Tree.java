/*
 * Models a tree component whose root node and setup are kept in step through a
 * PropertyChangeSupport that listens to its own events. setRoot and setSetup fire an event before
 * storing the field, and propertyChange then merges the tree's setup with the root node's setup,
 * filling in whichever side lacks attributes. The behaviour flags are read from the tree's
 * attributes, with the ACC attributes taking priority. getFun and setFun delegate to the root, so
 * a root must be set before they are called.
 */
package it.zenviro.comp.tree;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collection;
import java.util.Map;

public class Tree extends BasicTelbetixUIComponent implements PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private static final String ROOT_PROPERTY_NAME = "root";
	private static final String SETUP_PROPERTY_NAME = "setup";
	
	private TelbetixTreeNode root;
	private String filter;
	private Object selected;
	private Object userData;
	//Tree e' il model
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

	/**
	 * Registering itself means every setRoot or setSetup call reaches propertyChange
	 * synchronously.
	 */
	public Tree() {
		pcs.addPropertyChangeListener(this);
	}

	
	/**
	 * Returns -1 unless a ClickItem attribute is present, and an ACC ClickItem overrides the
	 * tree's own. The value must be an integer after trimming, otherwise parseInt throws. getSetup
	 * never returns null, so the null check always passes.
	 */
	public int getClickItem() {
		int index=-1;
		Setup s=getSetup();
		if(null!=s){
			if(existAttribute("ClickItem")){
				index = Integer.parseInt(getAttributeValue("ClickItem").trim());
			}
			if(existAttribute(ComponentType.ACC, "ClickItem")){
				index = Integer.parseInt(getAttributeValue(ComponentType.ACC, "ClickItem").trim());
			}
		}
		return index;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TRE;
	}
	
	@Override
	public String getDebugInfo(){
		if(null!=root){
			return root.getDebugInfo();
		}
		return null;
	}
	public String getFilter() {
		return filter;
	}

	@Override
	public String getFun() {
		return root.getFun();
	}

	private PropertyChangeSupport getPcs() {
		return pcs;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public Object getSelected() {
		return this.selected;
	}
	
	/**
	 * An ACC SelFirst overrides the tree's own, and the match with Yes is case-sensitive.
	 */
	public boolean getSelFirst(){
		boolean selfirst=false;
		if(existAttribute("SelFirst")){
			selfirst= "Yes".equals(getAttributeValue("SelFirst"));
		}
		if(existAttribute(ComponentType.ACC,"SelFirst")){
			selfirst= "Yes".equals(getAttributeValue(ComponentType.ACC, "SelFirst"));
		}
		return selfirst;
	}

	/**
	 * Lazily creates an empty Setup, so callers never receive null.
	 */
	@Override
	public Setup getSetup() {
		if(null==setup){
			setup=new Setup();
		}
		return this.setup;
	}

	public Object getUserData() {
		return userData;
	}
	
	public boolean hasAction(){
		return !this.getDynamisms().isEmpty();
	}
	
	public Boolean hasDoubleClick(){
		Collection<Dynamism> dblC= getDynamisms("DblClick");
		return !(null==dblC || dblC.isEmpty());
	}
	
	public boolean isDynExpand() {
		return existAttribute("DynExpand") && ("Yes".equalsIgnoreCase(getAttributeValue("DynExpand")));
	}
	
	public boolean isExpanded() {
		return true;
	}
	
	public boolean isFilterable() {
		if(existAttribute("FilterEnabled")){
			return "Yes".equals(getAttributeValue("FilterEnabled"));
		}
		return false;
	}

	public boolean isFiltered() {
		return filter != null && !filter.trim().isEmpty();
	}
		
	/**
	 * Reads the field directly rather than calling getSetup, so it returns false when no setup has
	 * been assigned yet.
	 */
	public boolean isMenu() {
		return null!=setup && "Menu".equals(setup.getAttributes(SetupKey.TRE).get("TreeType"));
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		TelbetixTreeNode r;
		Setup s;
		// The field still holds the old value here, because the setters fire before assigning. The
		// new root or setup is therefore taken from the event.
		String eventName = evt.getPropertyName();
		// A new root discards any user data tied to the previous one.
		if(ROOT_PROPERTY_NAME.equals(eventName)){
			this.setUserData(null);
			r=(TelbetixTreeNode) evt.getNewValue();
		}else{
			r=getRoot();
		}
		if(SETUP_PROPERTY_NAME.equals(eventName)){
			s= (Setup) evt.getNewValue();
		}else{
			s=getSetup();
		}
		// For a root event, s comes from getSetup and is never null. Only setSetup(null) skips the
		// merge.
		if((ROOT_PROPERTY_NAME.equals(eventName)||SETUP_PROPERTY_NAME.equals(eventName))&& null!=s){
			SetupKey setupKey= getComponentType().getSetupKey();
			Map<String,String>setupMap=s.getAttributes(setupKey);
			if(null!=r){
				Setup rSetup=r.getSetup();
				// A root without its own setup receives the tree's Setup instance itself.
				if(rSetup==null){
					r.setSetup(s);
				}else{
					// On equal keys, the tree's entries overwrite the node's entries under the
					// tree key.
					Map<String,String>m=rSetup.getAttributes(setupKey);
					m.putAll(setupMap);
				}
				// rSetup is the node's setup from before the merge, so nothing is copied back when
				// the node has just been given s.
				if(null!=rSetup && s.getAttributes(ComponentType.ACC.getSetupKey()).isEmpty()){
					s.setAttributes(ComponentType.ACC.getSetupKey(), rSetup.getAttributes(ComponentType.ACC.getSetupKey()));
				}
				if(null!=rSetup && s.getAttributes(ComponentType.TRE.getSetupKey()).isEmpty()){
					s.setAttributes(ComponentType.TRE.getSetupKey(), rSetup.getAttributes(ComponentType.TRE.getSetupKey()));
				}
				
			}

		}

	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	@Override
	public void setFun(String fun) {
		root.setFun(fun);
	}

	public void setRoot(TelbetixTreeNode root) {
		// PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
		// so setting the same root again skips the merge.
		getPcs().firePropertyChange(ROOT_PROPERTY_NAME, this.root, root);
		this.root = root;
	}

	public void setSelected(Object selected) {
		this.selected=selected;
	}

	@Override
	public void setSetup(Setup setup) {
		getPcs().firePropertyChange(SETUP_PROPERTY_NAME, this.setup, setup);
		this.setup = setup;
	}

	public void setUserData(Object userData){
		this.userData = userData;
	}

}
