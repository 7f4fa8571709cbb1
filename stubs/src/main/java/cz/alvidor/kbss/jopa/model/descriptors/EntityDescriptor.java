package cz.alvidor.kbss.jopa.model.descriptors;

import java.net.URI;

/**
 * Stand-in (module stubs) replacing JOPA's EntityDescriptor: the context (named graph) an entity
 * is written to and read from.
 */
public class EntityDescriptor {

    protected final URI context;

    public EntityDescriptor(URI context) {
        this.context = context;
    }

    public URI getContext() {
        return context;
    }
}
