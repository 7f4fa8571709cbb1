/*
 * Models a property node whose characteristics, such as transitive, functional or symmetric, are
 * kept as PredicateTerm values in one CompoundAssertionElement. Each isX/setX pair fetches the
 * shared term through PredicateTerm.convert and then checks, adds or removes it. The generic
 * collection methods pass straight through to that element. addPredicate filters against the
 * allawed set, but add, addAll and setAssertions do not, so those accept any Term. compareTo and
 * copyTo chain NamedElement's id handling with the assertion element's own comparison and copy.
 */
package cz.alvidor.kbss.owl2query.graph.model;

import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * RBoxNode v sobe moze niest nasledujuce vyrazy:
 * <ul>
 * <li>ObjectProperty</li>
 * <li>DatatypeProperty</li>
 * <li>Transitive</li>
 * <li>Functional</li>
 * <li>InverseFunctional</li>
 * <li>Symmetric</li>
 * <li>Reflexive</li>
 * <li>Irreflexive</li>
 * <li>Asymmetric</li>
 * </ul>
 * Rozhranie uz obsahuje specializovane metody.
 *
 */
public class RBoxNode extends Node implements ICompoundAssertionElement {

    /**
     * Characteristics accepted by both addPredicate overloads; any other PredicateType, for
     * example SubClassOf, is dropped without notice. The set is unmodifiable, so trying to change
     * it throws UnsupportedOperationException.
     */
    public static final Set<PredicateType> allawed = Collections.unmodifiableSet(
            EnumSet.of(PredicateType.Asymmetric, PredicateType.Symmetric,
            PredicateType.Irreflexive, PredicateType.Reflexive,
            PredicateType.Transitive, PredicateType.Functional,
            PredicateType.InverseFunctional, PredicateType.DatatypeProperty,
            PredicateType.ObjectProperty));

    /**
     * Every characteristic lookup and edit below reads or writes this one element, which the
     * constructor creates.
     */
    protected CompoundAssertionElement assertion;

    /**
     * Kvuli R-Atomu potom je vhodne ziskat z RBoxu realne nazvy
     */
    public RBoxNode(IQueryGraph g) {
        super(g);
        // This is the only constructor, so the id starts null and must be set before isVariable or
        // compareTo is used.
        assertion = new CompoundAssertionElement(g);
    }

    public boolean isAsymmetric() {
        // convert returns the shared instance from DEFS. Because PredicateTerm equality uses only
        // the wrapped PredicateType, a separately built term with the same type would match as
        // well.
        return assertion.contains(PredicateTerm.convert(PredicateType.Asymmetric));
    }

    public void setAsymmetric(boolean asymmetric) {
        // Every setter below has this shape: true adds the shared term and false removes it, so
        // toggling never creates new PredicateTerm objects.
        if (asymmetric) {
            assertion.add(PredicateTerm.convert(PredicateType.Asymmetric));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.Asymmetric));
        }
    }

    public boolean isDatatypeProperty() {
        return assertion.contains(PredicateTerm.convert(PredicateType.DatatypeProperty));
    }

    public void setDatatypeProperty(boolean datatypeProperty) {
        // The datatype and object property flags are separate terms; setting one leaves the other
        // as it was.
        if (datatypeProperty) {
            assertion.add(PredicateTerm.convert(PredicateType.DatatypeProperty));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.DatatypeProperty));
        }
    }

    public boolean isFunctional() {
        return assertion.contains(PredicateTerm.convert(PredicateType.Functional));
    }

    public void setFunctional(boolean functional) {
        if (functional) {
            assertion.add(PredicateTerm.convert(PredicateType.Functional));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.Functional));
        }
    }

    public boolean isInverseFunctional() {
        return assertion.contains(PredicateTerm.convert(PredicateType.InverseFunctional));
    }

    public void setInverseFunctional(boolean inverseFunctional) {
        if (inverseFunctional) {
            assertion.add(PredicateTerm.convert(PredicateType.InverseFunctional));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.InverseFunctional));
        }
    }

    public boolean isIrreflexive() {
        return assertion.contains(PredicateTerm.convert(PredicateType.Irreflexive));
    }

    public void setIrreflexive(boolean irreflexive) {
        if (irreflexive) {
            assertion.add(PredicateTerm.convert(PredicateType.Irreflexive));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.Irreflexive));
        }
    }

    public boolean isObjectProperty() {
        return assertion.contains(PredicateTerm.convert(PredicateType.ObjectProperty));
    }

    public void setObjectProperty(boolean objectProperty) {
        if (objectProperty) {
            assertion.add(PredicateTerm.convert(PredicateType.ObjectProperty));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.ObjectProperty));
        }
    }

    public boolean isReflexive() {
        return assertion.contains(PredicateTerm.convert(PredicateType.Reflexive));
    }

    public void setReflexive(boolean reflexive) {
        if (reflexive) {
            assertion.add(PredicateTerm.convert(PredicateType.Reflexive));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.Reflexive));
        }
    }

    public boolean isSymmetric() {
        return assertion.contains(PredicateTerm.convert(PredicateType.Symmetric));
    }

    public void setSymmetric(boolean symmetric) {
        if (symmetric) {
            assertion.add(PredicateTerm.convert(PredicateType.Symmetric));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.Symmetric));
        }
    }

    public boolean isTransitive() {
        return assertion.contains(PredicateTerm.convert(PredicateType.Transitive));
    }

    public void setTransitive(boolean transitive) {
        if (transitive) {
            assertion.add(PredicateTerm.convert(PredicateType.Transitive));
        } else {
            assertion.remove(PredicateTerm.convert(PredicateType.Transitive));
        }
    }

    @Override
    public boolean compareAssertions(Collection<? extends Term> c) {
        return assertion.compareAssertions(c);
    }

    @Override
    public boolean setAssertions(Collection<? extends Term> c) {
        return assertion.setAssertions(c);
    }

    @Override
    public boolean removeAll(Collection< ?> c) {
        return assertion.removeAll(c);
    }

    @Override
    public boolean remove(Term o) {
        return assertion.remove(o);
    }

    @Override
    public List<? extends Term> getAssertionList() {
        return assertion.getAssertionList();
    }

    @Override
    public boolean addAll(Collection<? extends Term> c) {
        return assertion.addAll(c);
    }

    @Override
    public boolean add(Term e) {
        return assertion.add(e);
    }


    @Override
    public boolean contains(Object t) {
        return assertion.contains(t);
    }

    /**
     * Koli generizace je mozne vracat objekty typu Term alebo typu Predicate
     * Term. Tato metoda vrati PredicateTerm.
     *
     * @return
     */
    public List<PredicateTerm> getPredicates() {
        // Casts the generic assertion list without checking its elements; they are PredicateTerm
        // values only if nothing else was added through add, addAll or setAssertions.
        return (List<PredicateTerm>) assertion.getAssertionList();
    }

    /**
     *
     * @param pt podle {@link RBoxNode#allawed}
     */
    public void addPredicate(PredicateType pt) {
        // Example: addPredicate(Transitive) adds the shared Transitive term, while
        // addPredicate(SubClassOf) is not in allawed and returns with no change.
        if (allawed.contains(pt)) {
            add(PredicateTerm.convert(pt));
        }
    }

    public void addPredicate(PredicateTerm pt) {
        // Applies the same filter to the term's wrapped type, but stores the passed instance
        // itself rather than the canonical one from DEFS.
        if (allawed.contains(pt.getPredicate())) {
            assertion.add(pt);
        }
    }

    @Override
    public boolean compareTo(IGraphElement ge) {
        // Needs equal ids, the same node kind and equal assertions. The id test runs first, so an
        // element that is not named fails before the other checks.
        return super.compareTo(ge)
                && ge instanceof RBoxNode
                && assertion.compareTo(ge);
    }

    @Override
    public BitSet copyTo(IGraphElement ce) {
        // Any target that is not an RBoxNode gets nothing copied, and the method returns null
        // rather than a change set, so callers must handle null.
        if (!(ce instanceof RBoxNode)) {
            return null;
        }

        BitSet change = super.copyTo(ce);

        // The result of this copy is discarded, so the returned BitSet reports only what the id
        // copy changed.
        assertion.copyTo(ce);

        return change;
    }

}
