/*
 * Persisting turns the entity and the entities it references into one in-memory model through
 * recursive write calls, then adds that model to the descriptor's context in a single call.
 * Finding loads every statement of that context and rebuilds the entity through recursive read
 * calls over the loaded model. Both go through run, which uses the active transaction's connection
 * or else opens a connection of its own and closes it afterwards.
 */
package cz.alvidor.kbss.jopa.model;

import cz.alvidor.kbss.jopa.model.annotations.Id;
import cz.alvidor.kbss.jopa.model.annotations.OWLClass;
import cz.alvidor.kbss.jopa.model.annotations.OWLDataProperty;
import cz.alvidor.kbss.jopa.model.annotations.OWLObjectProperty;
import cz.alvidor.kbss.jopa.model.annotations.Types;
import cz.alvidor.kbss.jopa.model.descriptors.EntityDescriptor;
import cz.alvidor.kbss.jopa.model.query.Query;
import cz.alvidor.kbss.ontodriver.sesame.SesameDataSource;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

import org.openrdf.OpenRDFException;
import org.openrdf.model.Literal;
import org.openrdf.model.Model;
import org.openrdf.model.Statement;
import org.openrdf.model.URI;
import org.openrdf.model.Value;
import org.openrdf.model.ValueFactory;
import org.openrdf.model.impl.LinkedHashModel;
import org.openrdf.model.impl.ValueFactoryImpl;
import org.openrdf.model.vocabulary.RDF;
import org.openrdf.repository.RepositoryConnection;

/**
 * Stand-in (module stubs) replacing JOPA's EntityManagerImpl. Entities are mapped by their
 * annotations: the class's OWLClass IRI and each Types member become rdf:type values of the Id
 * IRI, OWLDataProperty fields literals, OWLObjectProperty fields IRIs (String or URI values) or
 * the IRIs of further entities, written and read the same way. Collection fields give one
 * statement per member; their order is not kept. An entity without an Id field gets a new IRI
 * (its class IRI, "_instance" and a random number).
 */
public class EntityManagerImpl implements EntityManager {

    private static final Random RANDOM = new Random();

    protected final SesameDataSource dataSource;
    protected final String lang;
    protected final EntityTransaction transaction;
    protected final ValueFactory vf = ValueFactoryImpl.getInstance();

    public EntityManagerImpl(SesameDataSource dataSource, String lang) {
        this.dataSource = dataSource;
        this.lang = lang;
        this.transaction = new EntityTransaction(dataSource);
    }

    @Override
    public EntityTransaction getTransaction() {
        return transaction;
    }

    public ValueFactory getValueFactory() {
        return vf;
    }

    /**
     * Work on a repository connection.
     */
    public interface Work<T> {

        T run(RepositoryConnection c) throws OpenRDFException, ReflectiveOperationException;
    }

    /**
     * Runs the work on the active transaction's connection, or else on a connection of its own.
     */
    public <T> T run(Work<T> work) {
        RepositoryConnection c = transaction.isActive() ? transaction.getConnection() : dataSource.getConnection();
        try {
            return work.run(c);
        } catch (OpenRDFException | ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        } finally {
            if (!transaction.isActive()) {
                try {
                    c.close();
                } catch (OpenRDFException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
    }

    @Override
    public void persist(Object entity, EntityDescriptor descriptor) {
        if (!transaction.isActive()) {
            throw new IllegalStateException("persist needs an active transaction");
        }
        run(c -> {
            Model m = new LinkedHashModel();
            write(entity, m);
            c.add(m, vf.createURI(descriptor.getContext().toString()));
            return null;
        });
    }

    @Override
    public <T> T find(Class<T> cls, Object primaryKey, EntityDescriptor descriptor) {
        return run(c -> {
            Model m = new LinkedHashModel(c.getStatements(null, null, null, false,
                    vf.createURI(descriptor.getContext().toString())).asList());
            return read(m, cls, vf.createURI(primaryKey.toString()));
        });
    }

    @Override
    public Query createNativeQuery(String sparql) {
        return new Query(this, sparql);
    }

    protected URI write(Object entity, Model m) throws IllegalAccessException {
        Class<?> cls = entity.getClass();
        String classIri = cls.getAnnotation(OWLClass.class).iri();
        URI subject = null;
        for (Field f : fields(cls)) {
            if (f.isAnnotationPresent(Id.class)) {
                subject = vf.createURI(f.get(entity).toString());
            }
        }
        if (subject == null) {
            subject = vf.createURI(newIri(classIri));
        }
        m.add(subject, RDF.TYPE, vf.createURI(classIri));
        for (Field f : fields(cls)) {
            Object v = f.get(entity);
            Collection<?> members = v instanceof Collection ? (Collection<?>) v
                    : v == null ? Collections.emptyList() : Collections.singletonList(v);
            for (Object o : members) {
                if (o == null) {
                    continue;
                } else if (f.isAnnotationPresent(Types.class)) {
                    m.add(subject, RDF.TYPE, vf.createURI(o.toString()));
                } else if (f.isAnnotationPresent(OWLObjectProperty.class)) {
                    URI object = o instanceof String || o instanceof java.net.URI
                            ? vf.createURI(o.toString()) : write(o, m);
                    m.add(subject, vf.createURI(f.getAnnotation(OWLObjectProperty.class).iri()), object);
                } else if (f.isAnnotationPresent(OWLDataProperty.class)) {
                    m.add(subject, vf.createURI(f.getAnnotation(OWLDataProperty.class).iri()), literal(o));
                }
            }
        }
        return subject;
    }

    protected static String newIri(String classIri) {
        return classIri + "_instance" + Math.abs(RANDOM.nextLong());
    }

    protected Literal literal(Object o) {
        return lang != null ? vf.createLiteral(o.toString(), lang) : vf.createLiteral(o.toString());
    }

    @SuppressWarnings("unchecked")
    protected <T> T read(Model m, Class<T> cls, URI subject) throws ReflectiveOperationException {
        Model about = m.filter(subject, null, null);
        if (about.isEmpty()) {
            return null;
        }
        String classIri = cls.getAnnotation(OWLClass.class).iri();
        T entity = cls.newInstance();
        for (Field f : fields(cls)) {
            boolean many = Collection.class.isAssignableFrom(f.getType());
            Class<?> type = many ? (Class<?>) ((ParameterizedType) f.getGenericType()).getActualTypeArguments()[0]
                    : f.getType();
            String property = f.isAnnotationPresent(Types.class) ? RDF.TYPE.stringValue()
                    : f.isAnnotationPresent(OWLObjectProperty.class) ? f.getAnnotation(OWLObjectProperty.class).iri()
                    : f.isAnnotationPresent(OWLDataProperty.class) ? f.getAnnotation(OWLDataProperty.class).iri()
                    : null;
            if (f.isAnnotationPresent(Id.class)) {
                f.set(entity, toJava(subject, type));
            }
            if (property == null) {
                continue;
            }
            for (Statement s : about.filter(subject, vf.createURI(property), null)) {
                if (f.isAnnotationPresent(Types.class) && s.getObject().stringValue().equals(classIri)) {
                    continue;
                }
                Object o = f.isAnnotationPresent(OWLObjectProperty.class) && type != String.class
                        && type != java.net.URI.class ? read(m, type, (URI) s.getObject()) : toJava(s.getObject(), type);
                if (many) {
                    Collection<Object> col = (Collection<Object>) f.get(entity);
                    if (col == null) {
                        col = new HashSet<>();
                        f.set(entity, col);
                    }
                    col.add(o);
                } else {
                    f.set(entity, o);
                }
            }
        }
        return entity;
    }

    protected Object toJava(Value v, Class<?> type) {
        if (type == java.net.URI.class) {
            return java.net.URI.create(v.stringValue());
        }
        return v.stringValue();
    }

    protected static List<Field> fields(Class<?> cls) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }
}
