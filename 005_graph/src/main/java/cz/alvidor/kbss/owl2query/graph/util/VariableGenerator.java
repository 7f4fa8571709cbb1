package cz.alvidor.kbss.owl2query.graph.util;

import cz.alvidor.kbss.owl2query.graph.model.IQueryGraph;
import cz.alvidor.kbss.owl2query.graph.model.Term;
import cz.alvidor.kbss.owl2query.graph.model.Variable;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Proposes fresh variable names for one query graph. Each type has its own name prefix (0 ABox
 * "x", 2 TBox "C", 3 RBox "p", any other "v") and counter, so ABox, TBox and RBox variables never
 * share a name: x1, x2, ..., C1, ..., p1, ... A name already used by a variable of the query is
 * skipped.
 */
public class VariableGenerator {

    private static final Map<IQueryGraph, VariableGenerator> registered =
            new IdentityHashMap<IQueryGraph, VariableGenerator>();

    protected final IQueryGraph query;
    /** The last committed number per type. */
    protected final Map<Integer, Integer> counters = new HashMap<Integer, Integer>();
    /** The current, not yet committed proposal per type. */
    protected final Map<Integer, Variable> allocated = new HashMap<Integer, Variable>();

    protected VariableGenerator(IQueryGraph query) {
        this.query = query;
    }

    public static void register(IQueryGraph q) {
        getRegisterd(q);
    }

    public static void unregister(IQueryGraph q) {
        synchronized (registered) {
            registered.remove(q);
        }
    }

    /**
     * The generator of q; one is created and registered when q has none yet.
     */
    public static VariableGenerator getRegisterd(IQueryGraph q) {
        synchronized (registered) {
            VariableGenerator g = registered.get(q);
            if (g == null) {
                g = new VariableGenerator(q);
                registered.put(q, g);
            }
            return g;
        }
    }

    protected static String prefix(int type) {
        switch (type) {
            case Term.AVAR:
                return "x";
            case Term.TVAR:
                return "C";
            case Term.RVAR:
                return "p";
            default:
                return "v";
        }
    }

    /**
     * Proposes the first name after the last committed one that no variable of the query has.
     * The proposal is not committed: asked again before the query changes, the same name comes.
     */
    public Variable allocateNextUnusedVar(int type) {
        Integer last = counters.get(type);
        int i = last == null ? 0 : last;
        Variable var;
        do {
            i++;
            var = new Variable(prefix(type) + i, type);
        } while (query.getVariables().contains(var));
        allocated.put(type, var);
        return var;
    }

    /**
     * Commits the current proposal of the type (making one when there is none or it got used
     * meanwhile) and returns it; the next proposal will be another name.
     */
    public Variable useAlocatedVar(int type) {
        Variable var = allocated.remove(type);
        if (var == null || query.getVariables().contains(var)) {
            var = allocateNextUnusedVar(type);
            allocated.remove(type);
        }
        counters.put(type, Integer.valueOf(var.getName().substring(prefix(type).length())));
        return var;
    }

    /**
     * @return true when no variable of the query has this name
     */
    public boolean isNewVar(String name) {
        return !query.getVariables().contains(new Variable(name, Term.NONE));
    }
}
