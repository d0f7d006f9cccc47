/*
 * Checks that a ChainedException built with only a cause takes its message from the cause with the
 * prefix "Nested exception message:", while one built with its own message keeps that message.
 */
package embed.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ChainedExceptionTest {
    @Test
    void nestedMessageStandsInForAMissingOne() {
        RuntimeException cause = new RuntimeException("disk full");
        assertEquals("Nested exception message:disk full", new ChainedException(cause).getMessage());
        assertEquals("save failed", new ChainedException("save failed", cause).getMessage());
    }
}
