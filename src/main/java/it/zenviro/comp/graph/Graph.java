/*
 * Holds a chart's raw table, its series columns and an arbitrary user object, and derives the
 * chart types from the pipe-separated Typ attribute. The type list is read lazily on first access
 * and cached once non-null; its first entry is the main type, with UNK when none is known.
 */
package it.zenviro.comp.graph;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.List;

public class Graph extends BasicTelbetixUIComponent {


    private static final long serialVersionUID = 1L;
    public static enum GraphType {HBAR, PIE, LINE, UNK, VBAR, AREA, BUBBLE, OHLC, CANDLESTICK};

    private TelbetixTable rawData;

    private List<Column> series;

    private List<GraphType> graphTypes;

    private Object userData;

    @Override
    public String getDebugInfo() {
        // Debug text comes from the raw table, or is null before a table is set.
        if (null != getRawData()) {
            return getRawData().getDebugInfo();
        }
        return null;
    }

    @Override
    public ComponentType getComponentType() {
        return ComponentType.CHA;
    }

    public boolean isSelectable() {
        // A chart counts as selectable as soon as it has any dynamism attached.
        return ! getDynamisms().isEmpty();
    }

    /**
     * @return the rawData
     */
    public TelbetixTable getRawData() {
        return rawData;
    }

    /**
     * @param rawData the rawData to set
     */
    public void setRawData(TelbetixTable rawData) {
        this.rawData = rawData;
    }

    /**
     * @return the series
     */
    public List<Column> getSeries() {
        return series;
    }

    /**
     * @param series the series to set
     */
    public void setSeries(List<Column> series) {
        this.series = series;
    }

    /**
     * @return the userData
     */
    public Object getUserData() {
        return userData;
    }

    /**
     * @param userData the userData to set
     */
    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * @return the graphTypes
     */
    public List<GraphType>  getGraphTypes() {
        if (null == this.graphTypes) {
            // When Typ is absent the field stays null, so the attribute is checked again on every
            // call until a list is set.
            this.graphTypes = existAttribute("Typ") ? extractGraphTypeList(getAttributeValue("Typ")) : null;
        }
        return this.graphTypes;
    }

    public void setGraphTypes(List<GraphType>  graphTypes) {
        this.graphTypes = graphTypes;
    }

    public void setGraphTypes(String graphTypes) {
        this.graphTypes = extractGraphTypeList(graphTypes);
    }

    public GraphType getMainGraphType() {
        return null != getGraphTypes() && !getGraphTypes().isEmpty() ?
                getGraphTypes().get(0) :
                    GraphType.UNK;
    }

    /**
     * Splits on "|", so "PIE|LINE" gives [PIE, LINE] and null gives [UNK]. Each part must match a
     * constant name exactly, or valueOf throws IllegalArgumentException.
     */
    private static List<GraphType> extractGraphTypeList(String types) {
        List<GraphType> graphTypeList = new ArrayList<GraphType>();
        // Tipo di grafico
        if (types != null) {
            String[] values = types.split("\\|");
            for (String t : values) {
                graphTypeList.add(GraphType.valueOf(t));
            }
        } else {
            graphTypeList.add(GraphType.UNK);
        }
        return graphTypeList;
    }


}
