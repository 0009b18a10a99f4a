package unnamed;

public abstract class ByteSerializer {
    public static final ByteEncoder serializer;

    static {
        // Built once at class load and shared by every serialize call.
        serializer = ByteEncoder.builder().configureWith(EncoderConfig.DEFAULT).build();
    }

    public abstract Descriptor getDescriptor();

    public static byte[] serialize(Object obj) {
        return serializer.encode(obj);
    }
}
