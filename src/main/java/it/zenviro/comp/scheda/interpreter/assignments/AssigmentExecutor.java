package it.zenviro.comp.scheda.interpreter.assignments;

import it.zenviro.comp.VariableContext;
import it.zenviro.comp.scheda.interpreter.SyntaxException;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns strings like "A(1) B(x y)" into a list of name/value assignments; spaces outside
 * parentheses are dropped, spaces inside a value are kept.
 */
public class AssigmentExecutor {
	
	public static AssignmentList compile (final String expr){
		
		if (expr == null){
			throw new SyntaxException ("Unparsable String: " + expr);
		}
		//scannerizziamo la stringa e compilimao lista assignment
		AssignmentList list = new AssignmentList();
		//il simbolo è inValue quando dobbiamo ancora
		//chiudere le parentesi per la lettura del parametro
		boolean inValue = false;
		// Counts parentheses nested inside a value, so "A(f(1))" keeps "f(1)" as the value and
		// closes only on the outer ")".
		int pCount = 0;
		String statement = "";
		char c;
		int i = 0;
		for (i = 0; i < expr.length(); i++){
			//legoiamo il carattere alla posizione index
			c=expr.charAt(i);
			//se la parentesi si apre, inValue è true
			if (c=='('){
				//se inValue è già true aggiungiamo alla parentesi conteggiata
				if (inValue){
					pCount++;
				}
				inValue = true;
				//aggiugniamo il carattere a statement in caso  fosse nel parametro
				statement += c;
				//se invece è il carattere di chiusura della parentesi
			}
			else if (c == ')'){
				//se inValue è settato a true, ma pCount è una parentesi conteggiata
				if (inValue && pCount>0){
						pCount--;
						//aggiungiamo la parentesi a statement
						statement += c;
						//se inValue è già false e c è la parentesi di chiusura
						//allora abbiamo una sytax exception
					} else if (!inValue){
						// A ")" with no open value is rejected; an unclosed "(" at the end is not,
						// its text is simply discarded.
						throw new SyntaxException ("\"(\" expected at " + expr + "(" + i + ")");
						//altrimenti se inValue è true, allora dobbiamo chiudere
						//la parentesi
					} else {
						//chiudiamo la situazione di inValue e quindi di analisi di un parametro
						inValue = false;
						statement += c;
						//dobbiamo aggiugnere da statement (solo perchè è inValue)
						//un assignment alla lista
						list.addAssignment(variableAssignment (statement));
						// Each closed value starts a fresh statement, so text before the next "("
						// becomes the next variable name.
						statement = "";
					}
					//se invece il carattere è uno spazio
			} else if (c==' '){
					//e siamo in inValue, allora aggiungiamo lo spazio a statement (caso di
					//parametro che conteng spazi
					if (inValue){
						statement += c;
					}
					//a prescindere dagli altri casi se non troviamo () o ()
					//ma solo un carattere, lo aggiungiamo a statement
				} else {
					statement += c;
				}
		}
		//se alla fine la lista degli assignment è vuota, abbiamo una qualche
		//sintax exception
		if (list.getAssignments() == null || list.getAssignments().isEmpty()){
			// Empty input or input with no complete var(val) pair fails here rather than returning
			// an empty list.
			throw new SyntaxException ("\"Error validating variables in expression"+expr+": (\" or \")\" expected. Syntax is not valid. Valid syntax is var(val) ");
		}
		//altrimenti ritorniamo l'assignment list compilata
		return list;
	}
	
	/**
	 * Later assignments to the same name overwrite earlier ones in the map, e.g. "A(1)A(2)" gives
	 * A=2.
	 */
	public static Map<String, String> compileAsNameValueMap (String expression){
		
		Map <String, String> result = new HashMap<>();
		
		AssignmentList assignments = compile(expression);
		for (VariableAssignment va : assignments.getAssignments()){
			result.put(va.getVariableName().getValue(), va.getVariableValue().getValue());
		}
		return result;
	}
	
	/**
	 * Compilamo la stringa facendo tutte le changes
	 * su context
	 */
	public static void executeAssigment (String expr, VariableContext context){
		//compiliamo una lista di variableAssignment dalla stringa expr
		//e la eseguiamo su context
		compile(expr).execute(context);
	}
	
	/**
	 * Ritorna l'assignment per l'espressione expr
	 */
	private static VariableAssignment variableAssignment (String expr){
		
		// Name is the text before the first "(", value the text between it and the last ")", so
		// "A(f(1))" yields name A and value f(1).
		VariableAssignment ass = new VariableAssignment();
		int aperta = expr.indexOf('(');
		int chiusa = expr.lastIndexOf(')');
		//se non trova i caratteri ( ) lancia un'exception
		if (aperta == -1 || chiusa == -1){
			throw new SyntaxException ("\"(\" or \")\" expected in " + expr);
		}
		
		//setta all'assignment il nome
		String vname = expr.substring(0, aperta);
		// "(1)" with nothing before the parenthesis is rejected.
		if (vname.isEmpty()){
			throw new SyntaxException ("variable name expected in " + expr);
		}
		ass.setVariableName(new VariableName(vname));
		
		//prende il valore della variabile
		String vvalue = expr.substring(aperta+1, chiusa);
		ass.setVariableValue(new VariableValue(vvalue));
		//ritorna l'assignment creato con il nome e il valore della variabile
		return ass;
	}
}
