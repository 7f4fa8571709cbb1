package cz.alvidor.kbss.owl2query.graph.model;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * This class brings some security. In classes {@link NamedElement} is used {@link Term}
 * class for generalization. Now we have class {@link PredicateType} it's a
 * hmm ... cannonical instance. It's posible to create many instance of this class in
 * many time with some information and only some of them is right. Points is that
 * we need secure that also when we create another instance not over {@link PredicateTerm#DEFS}
 * we has same. So override {@link #equals(java.lang.Object)}, {@link #hashCode()}.
 *
 */
public class PredicateTerm extends GroundTerm<PredicateType> {

    /**
     * Holds one shared instance per PredicateType. The static block fills it once, and it cannot
     * be modified afterwards.
     */
    public static final Map<PredicateType, PredicateTerm> DEFS;

    static {
        Map<PredicateType, PredicateTerm> map = new EnumMap<PredicateType, PredicateTerm>(
                PredicateType.class);

        for (PredicateType pt : PredicateType.values()) {
            map.put(pt, new PredicateTerm(pt));
        }

        DEFS = Collections.unmodifiableMap(map);
    }

    /**
     * Returns the shared DEFS instance rather than a new one. A null type gives null.
     */
    public static PredicateTerm convert(PredicateType p) {
        return DEFS.get(p);
    }

    public static PredicateType convert(PredicateTerm p) {
        return p.getPredicate();
    }

    public PredicateTerm(PredicateType predicate) {
        super(predicate, Term.PREDICATE);
    }

    @Override
    public boolean isGround() {
        return true;
    }

    public PredicateType getPredicate() {
        return wrappedObject;
    }

    @Override
    public boolean equals(Object obj) {
        // A PredicateTerm argument is unwrapped first. So a new instance equals the DEFS instance
        // of the same type, and a bare PredicateType passed in also matches.
        if (obj instanceof PredicateTerm) {
            obj = ((PredicateTerm) obj).getPredicate();
        }
        return wrappedObject != null ? wrappedObject.equals(obj) : false;
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals, since both depend only on the wrapped type.
        return wrappedObject != null ? wrappedObject.hashCode() : 0;
    }

    @Override
    public String toString() {
        return wrappedObject.name();
    }

    public static void main(String[] args) {
        PredicateTerm t = new PredicateTerm(PredicateType.Transitive);


        PredicateTerm s = DEFS.get(convert(t));

        System.out.println(s);

        s = DEFS.get(PredicateType.Transitive);

        System.out.println(s);
    }
}
