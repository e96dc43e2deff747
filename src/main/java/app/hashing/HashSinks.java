/*
 * Static helpers that pass one value to a Guava Hasher and return whatever that Hasher returns, so
 * calls can be chained on the returned sink. Each method is a single delegation, so byte order,
 * charset handling and argument checks are all the Hasher's.
 */
package app.hashing;

import com.google.common.hash.Hasher;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class HashSinks
{
    public static Hasher putBoolean(Hasher sink, boolean value)
    {
        return sink.putBoolean(value);
    }

    public static Hasher putByte(Hasher sink, byte value)
    {
        return sink.putByte(value);
    }

    public static Hasher putBytes(Hasher sink, ByteBuffer buffer)
    {
        return sink.putBytes(buffer);
    }

    public static Hasher putBytes(Hasher sink, byte[] bytes)
    {
        return sink.putBytes(bytes);
    }

    /**
     * Offset and length go to the Hasher unchanged, so any range check on the array slice happens
     * there.
     */
    public static Hasher putBytes(Hasher sink, byte[] bytes, int offset, int length)
    {
        return sink.putBytes(bytes, offset, length);
    }

    public static Hasher putChar(Hasher sink, char value)
    {
        return sink.putChar(value);
    }

    public static Hasher putDouble(Hasher sink, double value)
    {
        return sink.putDouble(value);
    }

    public static Hasher putFloat(Hasher sink, float value)
    {
        return sink.putFloat(value);
    }

    public static Hasher putInt(Hasher sink, int value)
    {
        return sink.putInt(value);
    }

    public static Hasher putLong(Hasher sink, long value)
    {
        return sink.putLong(value);
    }

    public static Hasher putShort(Hasher sink, short value)
    {
        return sink.putShort(value);
    }

    public static Hasher putString(Hasher sink, CharSequence charSequence, Charset charset)
    {
        return sink.putString(charSequence, charset);
    }

    /**
     * Unlike putString, the characters are fed without a charset encoding, so the same text can
     * hash differently from its putString form.
     */
    public static Hasher putUnencodedChars(Hasher sink, CharSequence charSequence)
    {
        return sink.putUnencodedChars(charSequence);
    }
}
