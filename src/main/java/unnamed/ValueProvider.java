package unnamed;

public final class ValueProvider implements ValueSource {
    public static final ValueProvider INSTANCE = new ValueProvider();

    @Override
    public final Object get() {
        // The entry read here is not used in the returned value.
        RegistryEntry entry = Registry.DEFAULT;
        return ValueFactory.create();
    }
}
