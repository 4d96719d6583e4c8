/*
 * The test expects b to throw the very exception given to a, and to return normally when given
 * null or a plain string.
 */
package j;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class O2Test {

    @Test
    public void failedResultThrowsItsExceptionAndOtherValuesReturn() {
        IllegalStateException e = new IllegalStateException("x");
        try {
            o_2.b(o_2.a(e));
            fail();
        } catch (IllegalStateException thrown) {
            assertSame(e, thrown);
        }
        o_2.b(null);
        o_2.b("x");
    }
}
