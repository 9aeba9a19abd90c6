/*
 * Resolves bracketed variable expressions against a VariableContext and applies assignment lists
 * to contexts found by walking the context hierarchy. executeAssignments processes a
 * TelbetixVariables in a fixed order, SCH, SSC, SEC, then LOO. Each expression is resolved against
 * the resolution context and applied to a context of the required type found from the stating
 * component, or skipped when none exists. validateExpression works separately: it checks a
 * brace-wrapped condition made of EQ, NE and GE comparisons joined by AND and OR.
 */
package it.zenviro.variables;

import it.zenviro.comp.VariableContext;
import it.zenviro.comp.scheda.interpreter.assignments.AssigmentExecutor;
import it.zenviro.comp.scheda.interpreter.expressions.ExpressionEvaluator;
import it.zenviro.setup.TelbetixVariables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VariableManagerImpl implements VariableManager {
    private static final Logger LOGGER = Logger.getLogger(VariableManagerImpl.class.getName());

    /**
     * Operator keywords; validateExpression uppercases its input first, but evaluateString matches
     * them case-sensitively.
     */
    private static final String EQ = "EQ";
    private static final String NE = "NE";
    private static final String GE = "GE";
    private static final String AND = "AND";
    private static final String OR = "OR";

    /**
     * Only the first operator found, with a blank on each side, is used, checked in the order EQ,
     * NE, GE. Operands are plain
     * text split on the first " OP ", so "A EQ B" compares "A" with "B" and "A EQ " compares "A"
     * with "". GE is lexicographic: "10 GE 9" is false because '1' sorts before '9'. Anything
     * without an operator evaluates to true.
     */
    public static boolean evaluateString(String s) {
        if (s.contains(" " + EQ + " ")) {
            String[] split = s.split(" " + EQ + " ", 2);
            if (split.length == 2) {
                return (split[0].equals(split[1]));
            }
        } else if (s.contains(" " + NE + " ")) {
            String[] split = s.split(" " + NE + " ", 2);
            if (split.length == 2) {
                return (!split[0].equals(split[1]));
            }
        } else if (s.contains(" " + GE + " ")) {
            String[] split = s.split(" " + GE + " ", 2);
            if (split.length == 2) {
                return split[0].compareTo(split[1]) >= 0;
            }
        }
        return true;
    }

    private static VariableContext findLastContainingType(VariableContext.ContextType contextType, VariableContext variableContext) {
        VariableContext vc = null;
        LOGGER.log(Level.FINEST, "Extracting first {0} up to {1}", new Object[]{contextType, variableContext.toString()});
        List<VariableContext> anchestors = variableContext.getVariableContextAnchestors();
        // The ancestor list is reversed in place and the context itself appended last; the first
        // entry of the requested type in that order is returned, or null when none matches.
        Collections.reverse(anchestors);
        anchestors.add(variableContext);
        for (VariableContext component : anchestors) {
            if (contextType.equals(component.getContextType())) {
                vc = component;
                break;
            }
        }
        return vc;
    }

    @Override
    public String evaluateExpression(VariableContext context, String expression) {
        // Null and empty expressions return "" without touching the context.
        if (expression == null || "".equals(expression)) {
            return "";
        }
        LOGGER.log(Level.FINE, "Evaluating expression ''{0}'' in context {1}={2}", new Object[]{expression, context.toString(), context.getVariables()});
        String evalExp = new ExpressionEvaluator().evaluateExpression(expression, context);
        LOGGER.log(Level.FINE, "Evaluated Expression is ''{0}''", evalExp);
        // A result that still contains '[' is evaluated again, so references produced by a
        // substitution are resolved in further passes until no bracket remains.
        if (evalExp.indexOf("[") != -1) {
            return evaluateExpression(context, evalExp);
        } else {
            return evalExp;
        }
    }

    @Override
    public void executeAssignments(VariableContext statingComponent, TelbetixVariables var) {
        // The stating component also serves as the resolution context.
        executeAssignments(statingComponent, statingComponent, var);
    }

    @Override
    public void executeAssignments(VariableContext resolutionContext, VariableContext statingComponent, TelbetixVariables var) {
        // Each list is skipped when null or empty; the order of these blocks fixes which
        // assignments run first.
        if (var.getSchExpressions() != null && !var.getSchExpressions().isEmpty()) {
            for (String expr : var.getSchExpressions()) {
                executeSCHAssignments(resolutionContext, statingComponent, expr);
            }
        }
        if (var.getSscExpressions() != null && !var.getSscExpressions().isEmpty()) {
            for (String expr : var.getSscExpressions()) {
                executeSSCAssignments(resolutionContext, statingComponent, expr);
            }
        }
        if (var.getSecExpressions() != null && !var.getSecExpressions().isEmpty()) {
            for (String expr : var.getSecExpressions()) {
                executeSECAssignments(resolutionContext, statingComponent, expr);
            }
        }
        if (var.getLooExpressions() != null && !var.getLooExpressions().isEmpty()) {
            for (String expr : var.getLooExpressions()) {
                executeLOOAssignments(resolutionContext, statingComponent, expr);
            }
        }
    }

    private void executeAssignments(VariableContext resolutionContext, final VariableContext context, String expression) {
        // A null target, meaning no context of the required type was found, makes the assignment
        // do nothing.
        if (context != null) {
            LOGGER.log(Level.FINE, "Executing assignment ''{1}'' in context {0} ", new Object[]{context.toString(), expression});
            if (expression == null) return;
            LOGGER.log(Level.FINEST, "Context {0} was {1}", new Object[]{context.toString(), context.getVariables()});
            // The text, already resolved once by the caller, is resolved again against the
            // resolution context before being applied to the target context.
            AssigmentExecutor.executeAssigment(evaluateExpression(resolutionContext, expression), context);
            LOGGER.log(Level.FINEST, "Context {0} is {1}", new Object[]{context.toString(), context.getVariables()});
        }
    }

    private void executeLOOAssignments(VariableContext resolutionContext, VariableContext statingComponent, String looExpression) {
        String loo = evaluateExpression(resolutionContext, looExpression);
        // LOO assignments go to the nearest WUP context at or above the stating component.
        executeAssignments(resolutionContext, findFirstContainingType(VariableContext.ContextType.WUP, statingComponent), loo);
    }

    private void executeSCHAssignments(VariableContext resolutionContext, VariableContext statingComponent, String schExpression) {
        String sch = evaluateExpression(resolutionContext, schExpression);
        // SCH assignments use the ancestor-list search, while SSC assignments below reach an SCH
        // context through the parent chain instead.
        executeAssignments(resolutionContext, findLastContainingType(VariableContext.ContextType.SCH, statingComponent), sch);
    }

    private void executeSECAssignments(VariableContext resolutionContext, VariableContext statingComponent, String secExpression) {
        String sec = evaluateExpression(resolutionContext, secExpression);
        // SEC assignments go to the nearest SEC context at or above the stating component.
        executeAssignments(resolutionContext, findFirstContainingType(VariableContext.ContextType.SEC, statingComponent), sec);
    }

    private void executeSSCAssignments(VariableContext resolutionContext, VariableContext statingComponent, String sscExpression) {
        String ssc = evaluateExpression(resolutionContext, sscExpression);
        executeAssignments(resolutionContext, findFirstContainingType(VariableContext.ContextType.SCH, statingComponent), ssc);
    }

    private VariableContext findFirstContainingType(VariableContext.ContextType contextType, VariableContext variableContext) {
        VariableContext vc = null;
        if (variableContext == null) return vc;
        LOGGER.log(Level.FINEST, "Extracting first {0} up to {1}", new Object[]{contextType, variableContext.toString()});
        // Checks the given context itself first, then recurses through parent links; a null parent
        // ends the search with null.
        if (contextType.equals(variableContext.getContextType())) {
            LOGGER.log(Level.FINEST, "Context {0} found", variableContext.toString());
            vc = variableContext;
        } else {
            vc = findFirstContainingType(contextType, variableContext.getParentVariableContext());
        }
        return vc;
    }

    @Override
    public boolean validateExpression(String expression) {
        // Anything not wrapped in braces is rejected before evaluation.
        if (expression == null || expression.trim().isEmpty() || !expression.startsWith("{") || !expression.endsWith("}"))
            return false;
        // Braces are stripped, runs of spaces collapsed and everything uppercased, so "{a  eq A}"
        // becomes "A EQ A" and evaluates true.
        String s = expression.substring(1, expression.length() - 1).trim().replaceAll(" +", " ").toUpperCase();
        List<String> split = new ArrayList<>();
        // Only text that begins with '(' and ends with ')' is split into groups; otherwise it is
        // evaluated as one comparison.
        if (s.startsWith("(") && s.endsWith(")")) {
            int parenthesisDepth = 0;
            String varString = "";
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                // Only top-level parentheses delimit groups; nested ones stay in the group text
                // and reach evaluateString as plain characters. Text between groups, such as " AND
                // ", is saved when the next group opens.
                if (c == '(') {
                    if (parenthesisDepth != 0) {
                        varString += c;
                    } else if (parenthesisDepth == 0 && !varString.isEmpty()) {
                        split.add(varString);
                        varString = "";
                    }
                    parenthesisDepth++;
                } else if (c == ')') {
                    parenthesisDepth--;
                    if (parenthesisDepth != 0) {
                        varString += c;
                    } else {
                        split.add(varString);
                        varString = "";
                    }
                } else {
                    varString += c;
                }
            }
            // Groups combine left to right with no precedence. For "(A EQ A) AND (B NE C)" the
            // list is "A EQ A", " AND ", "B NE C": ris becomes true, the operator is set to AND,
            // then true && true gives true. Adjacent groups with no operator leave the last one's
            // result, and a list with no comparison returns false.
            boolean ris = false;
            String lastOperator = null;
            for (String ss : split) {
                if (ss.trim().isEmpty()) continue;
                if (ss.trim().equals(AND)) {
                    lastOperator = AND;
                    continue;
                } else if (ss.trim().equals(OR)) {
                    lastOperator = OR;
                    continue;
                }
                if (lastOperator == null) {
                    ris = evaluateString(ss);
                } else {
                    if (lastOperator.equals(AND)) {
                        ris = ris && evaluateString(ss);
                    } else {
                        ris = ris || evaluateString(ss);
                    }
                }
            }
            return ris;
        } else {
            // AND and OR are not recognized here, so "A EQ A AND B" splits on EQ and compares "A"
            // with "A AND B", giving false.
            return evaluateString(s);
        }
    }

}
