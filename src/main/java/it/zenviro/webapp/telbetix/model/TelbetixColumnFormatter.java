/*
 * Named bean that turns a column's text into multi-line text by replacing every "|" with a
 * newline, so "Qty|Ord" becomes two lines.
 */
package it.zenviro.webapp.telbetix.model;

import it.zenviro.transformer.table.Column;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
public class TelbetixColumnFormatter {

    private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixColumnFormatter.class);

    public String format(Column column) {
        LOGGER.trace("Formatting column text");
        return column.getText().replace("|", "\n");
    }
}
