/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type, reading
 * from a file descriptor rewinder, an InputStream or a ByteBuffer. Each public overload wraps its
 * source in a reader that runs one parser and then puts the source back at its start.
 * getOrientationInternal and getTypeInternal loop over the parsers and return the first answer
 * that is not unknown, so list order sets priority. Stream overloads mark once before the loop and
 * reset after each parser, descriptor overloads rewind the descriptor, and buffer overloads rewind
 * the buffer.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

/**
 * A collection of utility methods for {@link com.bumptech.glide.load.ImageHeaderParser}s.
 */
public final class ImageHeaderParserUtils {

    /**
     * Builds a new buffered stream for every parser tried, from the descriptor returned by
     * rewinder.rewindAndGet(), so no parser reads from a stream another parser has advanced.
     */
    @RequiresApi(21)
    public static int getOrientation(
            @NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder,
            @NonNull final ArrayPool byteArrayPool)
            throws IOException {

        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override

                    public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                        RecyclableBufferedInputStream is = null;
                        try {
                            is = new RecyclableBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            // The same byteArrayPool backs the buffered stream and is also handed
                            // to the parser.
                            return parser.getOrientation(is, byteArrayPool);
                        } finally {
                            // The null check covers a constructor that throws before is is
                            // assigned. The rewinder.rewindAndGet() call below runs in every case, whether
                            // the parser returns or throws.
                            if (is != null) {
                                // Runs only when construction succeeded, and always before the
                                // descriptor is rewound for the next parser.
                                is.release();
                            }
                            // The returned descriptor is ignored; only the rewind side effect
                            // matters here.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null stream gives UNKNOWN_ORIENTATION without calling any parser.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers,
                        @Nullable final InputStream is, @NonNull final ArrayPool byteArrayPool)
            throws IOException {
        if (is == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        final InputStream toUse;
        // Each parser must read the header from the same starting point, which needs mark and
        // reset, so a stream without mark support is wrapped in a buffered stream before use.
        if (!is.markSupported()) {
            toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
        } else {
            toUse = is;
        }

        // Marked once, before any parser runs, with a read limit of 5242880 bytes (5 × 1024 ×
        // 1024). Every reset returns here, and a reset after reading past that limit can throw
        // IOException.
        toUse.mark(5242880);
        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override

                    public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(toUse, byteArrayPool);
                        } finally {
                            // Resets in finally so the stream is back at the mark even when a
                            // parser throws; the exception still leaves the loop.
                            toUse.reset();
                        }
                    }
                });
    }

    /**
     * A null buffer gives UNKNOWN_ORIENTATION without calling any parser.
     */
    public static int getOrientation(
            @NonNull List<ImageHeaderParser> parsers,
            @Nullable final ByteBuffer byteBuffer,
            @NonNull final ArrayPool byteArrayPool)
            throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.UNKNOWN_ORIENTATION;
        }

        return getOrientationInternal(
                parsers,
                new OrientationReader() {
                    @Override

                    public int getOrientationAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getOrientation(byteBuffer, byteArrayPool);
                        } finally {
                            // Runs after every parser, including one that throws, so the next
                            // parser starts at the beginning.
                            ByteBufferUtil.rewind(byteBuffer);
                        }
                    }
                });
    }

    /**
     * Calls the reader once per parser, in list order, and stops at the first known orientation;
     * later parsers are never called. Example: with parsers [A, B], where A gives
     * UNKNOWN_ORIENTATION and B gives 6, both run and 6 is returned. An empty list gives
     * UNKNOWN_ORIENTATION, and any IOException from a reader ends the loop.
     */
    public static int getOrientationInternal(
            @NonNull List<ImageHeaderParser> parsers, OrientationReader parseTask)
            throws IOException {
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final int orientation = parseTask.getOrientationAndRewind(parsers.get(i));
            if (orientation != ImageHeaderParser.UNKNOWN_ORIENTATION) {
                return orientation;
            }
        }

        return ImageHeaderParser.UNKNOWN_ORIENTATION;
    }

    /**
     * One parse attempt per parser. A return of -1 means no result, and getOrientationInternal then
     * moves on.
     */
    public interface OrientationReader {
        /**
         * Implementations must leave the source ready to be read from its start again, because the
         * next parser reads the same source.
         */
        int getOrientationAndRewind(ImageHeaderParser parser) throws IOException;
    }

    /**
     * Uses the same per-parser stream and rewinder handling as the descriptor overload of
     * getOrientation, but returns the image type.
     */
    @RequiresApi(21)
    @NonNull
    public static ImageHeaderParser.ImageType getType(
            @NonNull List<ImageHeaderParser> parsers,
            @NonNull final ParcelFileDescriptorRewinder rewinder,
            @NonNull final ArrayPool byteArrayPool)
            throws IOException {
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override


                    public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                        RecyclableBufferedInputStream is = null;
                        try {
                            is = new RecyclableBufferedInputStream(
                                    new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                            // Unlike getOrientation, the parser gets only the stream, not the
                            // pool.
                            return parser.getType(is);
                        } finally {
                            if (is != null) {
                                is.release();
                            }
                            // Rewinds whether the parser returned or threw, so the next parser
                            // reads from the start.
                            rewinder.rewindAndGet();
                        }
                    }
                });
    }

    /**
     * A null stream gives UNKNOWN. Otherwise mark and reset work as in getOrientation.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(
            @NonNull List<ImageHeaderParser> parsers,
            @Nullable final InputStream is,
            @NonNull final ArrayPool byteArrayPool)
            throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        final InputStream toUse;
        if (!is.markSupported()) {
            toUse = new RecyclableBufferedInputStream(is, byteArrayPool);
        } else {
            toUse = is;
        }

        // Same mark and limit as in getOrientation: one mark before the loop, and a reset after
        // each parser.
        toUse.mark(5242880);
        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override


                    public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(toUse);
                        } finally {
                            // Reset in finally, so the next parser reads from the mark even after
                            // an exception.
                            toUse.reset();
                        }
                    }
                });
    }

    /**
     * A null buffer gives UNKNOWN. This overload takes no ArrayPool, since parser.getType reads
     * the buffer directly.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(
            @NonNull List<ImageHeaderParser> parsers, @Nullable final ByteBuffer byteBuffer)
            throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        return getTypeInternal(
                parsers,
                new TypeReader() {
                    @Override


                    public ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException {
                        try {
                            return parser.getType(byteBuffer);
                        } finally {
                            // Rewinds after every parser, including one that throws.
                            ByteBufferUtil.rewind(byteBuffer);
                        }
                    }
                });
    }

    /**
     * Same first-answer-wins loop as getOrientationInternal, with UNKNOWN as the value that moves
     * on to the next parser. An empty list gives UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getTypeInternal(
            @NonNull List<ImageHeaderParser> parsers, TypeReader parseTask) throws IOException {
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            final ImageHeaderParser.ImageType type = parseTask.getTypeAndRewind(parsers.get(i));
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }

        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    /**
     * UNKNOWN means no answer, and getTypeInternal then tries the next parser.
     */
    public interface TypeReader {

        /**
         * Implementations must leave the source ready for the next parser to read from its start.
         */
        ImageHeaderParser.ImageType getTypeAndRewind(ImageHeaderParser parser) throws IOException;
    }
}
