/*
 * Rejects java.lang.Class in both directions. The public a overloads cast their argument and
 * delegate to the private static helpers. Reading succeeds only on a JSON null, and writing
 * succeeds only for a null value, so each side returns or emits null.
 */
package com.a.a.b.a;

import com.a.a.M;
import com.a.a.d.d;
import com.a.a.d.e;

import java.io.IOException;

/**
 * java.lang.Class的类型适配器：只接受null值，否则抛出UnsupportedOperationException，提示注册类型适配器。
 */
final class y extends M {
    private static Class b(com.a.a.d.a_2 reader) throws IOException {
        // The token kind is checked first, and j() consumes only a NULL token.
        if (reader.f() != d.NULL) {
            throw new UnsupportedOperationException("Attempted to deserialize a java.lang.Class. Forgot to register a type adapter?");
        }
        reader.j();
        return null;
    }

    private static void a(e writer, Class value) throws IOException {
        if (value != null) {
            throw new UnsupportedOperationException("Attempted to serialize java.lang.Class: " + value.getName() + ". Forgot to register a type adapter?");
        }
        writer.f();
    }

    @Override
    public final Object a(com.a.a.d.a_2 reader) throws IOException {
        return b(reader);
    }

    @Override
    public final void a(e writer, Object value) throws IOException {
        a(writer, (Class) value);
    }
}
