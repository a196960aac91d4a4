/*
 * Carries the parts of a parsed SELECT from QueryParser to CommandProcessor.take. Other statements
 * pass nulls for every list, and main tests getTables() for null to tell them apart.
 */
package console;

import java.util.AbstractList;
import java.util.ArrayList;

public class ParserResult {
    private ArrayList<String> predicates = new ArrayList<String>();
    private AbstractList<String> joinOperator = new ArrayList<String>();
    private ArrayList<String> operator = new ArrayList<String>();
    private ArrayList<String> tables = new ArrayList<String>();
    private ArrayList<String> projection = new ArrayList<String>();

    /**
     * There are two predicates per operator entry, left then right, and one joinOperator per gap
     * between entries. The lists are kept as given, not copied.
     */
    public ParserResult(ArrayList<String> projection, ArrayList<String> tables, ArrayList<String> predicates, ArrayList<String> operator, AbstractList<String>joinOperator) {
        this.projection = projection;
        this.tables = tables;
        this.predicates = predicates;
        this.operator = operator;
        this.joinOperator = joinOperator;
    }

    public ArrayList<String> getPredicates() {
        return predicates;
    }

    public AbstractList<String> getJoinOperator() {
        return joinOperator;
    }

    public ArrayList<String> getOperator() {
        return operator;
    }

    public ArrayList<String> getTables() {
        return tables;
    }

    public ArrayList<String> getProjection() {
        return projection;
    }
}
