package app.hashing;

import com.google.common.hash.c0_2;
import com.google.common.hash.o_2;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Each helper forwards to exactly one method of the given sink and returns that method's result
 * unchanged. None of them checks arguments or adds behaviour, so null and range handling is
 * whatever the sink does.
 */
public final class HashSinks
{
    public static c0_2 putBoolean(o_2 sink, boolean value)
    {
        return sink.h_5(value);
    }

    public static c0_2 putByte(o_2 sink, byte value)
    {
        return sink.b_5(value);
    }

    public static c0_2 putBytes(o_2 sink, ByteBuffer buffer)
    {
        return sink.i_5(buffer);
    }

    public static c0_2 putBytes(o_2 sink, byte[] bytes)
    {
        return sink.a_6(bytes);
    }

    public static c0_2 putBytes(o_2 sink, byte[] bytes, int offset, int length)
    {
        // Offset and length are passed through exactly as given, with no bounds check here.
        return sink.d_5(bytes, offset, length);
    }

    public static c0_2 putChar(o_2 sink, char value)
    {
        return sink.g_5(value);
    }

    public static c0_2 putDouble(o_2 sink, double value)
    {
        return sink.e_5(value);
    }

    public static c0_2 putFloat(o_2 sink, float value)
    {
        return sink.j_5(value);
    }

    public static c0_2 putInt(o_2 sink, int value)
    {
        return sink.k_4(value);
    }

    public static c0_2 putLong(o_2 sink, long value)
    {
        return sink.m_4(value);
    }

    public static c0_2 putShort(o_2 sink, short value)
    {
        return sink.f_5(value);
    }

    public static c0_2 putString(o_2 sink, CharSequence charSequence, Charset charset)
    {
        return sink.l_3(charSequence, charset);
    }

    public static c0_2 putUnencodedChars(o_2 sink, CharSequence charSequence)
    {
        return sink.c_5(charSequence);
    }
}
