package it.zenviro.comp.scheda.interpreter.assignments;

import it.zenviro.comp.VariableContext;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Assignments in the order they were written; running them puts each value in the context.
 */
public class AssignmentList implements Statement {

	/**
	 * Keeps the written order and allows the same name more than once.
	 */
	private final List<VariableAssignment> assignments = new ArrayList<>();

	public void addAssignment(VariableAssignment assignment) {
		assignments.add(assignment);
	}

	public List<VariableAssignment> getAssignments() {
		return assignments;
	}

	public List<VariableAssignment> getAssignmentsByName(String name) {
		// Exact, case-sensitive match; every stored assignment needs a name whose value is not
		// null.
		return assignments.stream().filter(a -> a.getVariableName().getValue().equals(name)).collect(Collectors.toList());
	}

	/**
	 * The first assignment of that name, null when there is none.
	 */
	public VariableAssignment getAssignment(String name) {
		List<VariableAssignment> named = getAssignmentsByName(name);
		return named.isEmpty() ? null : named.get(0);
	}

	@Override
	public void execute(VariableContext context) {
		for (VariableAssignment a : assignments) {
			// Runs in list order, so for a repeated name the context receives the later value
			// last.
			context.putValue(a.getVariableName().getValue(), a.getVariableValue().getValue());
		}
	}
}
