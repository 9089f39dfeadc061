/*
 * Moves a reader into its name-reading state. A g instance delegates to its own o(). Otherwise the
 * pending code in J, fetched through access$4000 when it is 0, is rewritten from 13 to 9, 12 to 8
 * and 14 to 10, and any other code throws IllegalStateException with the reader's position.
 */
package com.a.a.d;

import com.a.a.b.a.g;
import com.a.a.b.u;

import java.io.IOException;

final class b extends u {
    public final void a(a_2 reader) throws IOException {
        if ((reader instanceof g)) {
            ((g) reader).o();
            return;
        }
        int j = reader.J;
        int i = j;
        if (j == 0) {
            i = a_2.access$4000(reader);
        }
        if (i == 13) {
            reader.J = 9;
            return;
        }
        if (i == 12) {
            reader.J = 8;
            return;
        }
        if (i == 14) {
            reader.J = 10;
            return;
        }
        throw new IllegalStateException("Expected a name but was " + reader.f() + "  at line " + a_2.access$4100(reader) + " column " + reader.v());
    }
}
