package app.options;

import functions.Factory;

public final class TypeBinding
{

    /**
     * Serves as a key for the binding of this type.
     */
    public final Class type;
    public final Factory factory;

    /**
     * Both fields are final, so a binding never changes after construction; neither argument is
     * checked for null.
     */
    public TypeBinding(Class type, Factory factory)
    {
        this.type = type;
        this.factory = factory;
    }

}
