/*
 * Turns the optional Width and Height attributes into an inline CSS style string and carries the
 * element data to display.
 */
package it.zenviro.comp.gauge;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.smeupele.TelbetixElementData;

public class Gauge extends BasicTelbetixUIComponent {

    private static final long serialVersionUID = 1L;

    private static final String HEIGHT_ATTRIBUTE = "Height";
    private static final String WIDTH_ATTRIBUTE = "Width";

    private TelbetixElementData telbetixElementData;

    @Override
    public ComponentType getComponentType() {
        return ComponentType.GAU;
    }

    /**
     * Each present attribute adds one declaration, with px appended unless the value ends in %:
     * Width 200 and Height 50% give "width:200px;height:50%;". With neither attribute the result
     * is empty.
     */
    public String getGaugeStyle() {
        String style = "";

        if (existAttribute(WIDTH_ATTRIBUTE)) {
            style = style + "width:" + getAttributeValue(WIDTH_ATTRIBUTE);
            if (! style.endsWith("%")) {
                style = style + "px";
            }
            style = style + ";";
        }
        if (existAttribute(HEIGHT_ATTRIBUTE)) {
            style = style + "height:" + getAttributeValue(HEIGHT_ATTRIBUTE);
            if (! style.endsWith("%")) {
                style = style + "px";
            }
            style = style + ";";
        }

        return style;
    }

    public TelbetixElementData getTelbetixElementData() {
        return telbetixElementData;
    }

    public void setTelbetixElementData(TelbetixElementData telbetixElementData) {
        this.telbetixElementData = telbetixElementData;
    }

}
