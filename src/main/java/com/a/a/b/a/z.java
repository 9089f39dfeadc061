/*
 * Reads a Number by consuming a JSON null as null or else returning reader.k(). Writing passes the
 * value, null included, straight to the writer's Number overload. The Object overrides only cast
 * and delegate.
 */
package com.a.a.b.a;

import com.a.a.M;
import com.a.a.d.a_2;
import com.a.a.d.d;
import com.a.a.d.e;

import java.io.IOException;

/**
 * Number的Json类型适配器。默认把所有可转换Number的Json值转换成Double。
 */
final class z extends M {
    private static Number b(a_2 reader)
            throws IOException {
        if (reader.f() == d.NULL) {
            reader.j();
            return null;
        }
        return reader.k();
    }

    private static void a(e writer, Number value)
            throws IOException {
        writer.a(value);
    }

    @Override
    public final Object a(a_2 reader) throws IOException {
        return b(reader);
    }

    @Override
    public final void a(e writer, Object value) throws IOException {
        a(writer, (Number) value);
    }
}
