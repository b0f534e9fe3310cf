/*
 * Base class for the model records, keeping one text string behind a getter and setter. Each
 * accessor advances two private static counters and chooses a return or exception path by a
 * counter's parity. Cloning is refused.
 */
package app.model;

public abstract class Record {
    private String text;

    // Counters that drive the control-flow branches below.
    private static int stateIndex = 1;
    private static int lastValue;

    public final String getText() {

        int state = stateIndex;
        // (s & 35) + (s | 35) equals s + 35. With stateIndex 1 this gives 36, and next is 36 + 1 =
        // 37, which is odd, so the text is returned.
        int step = (state & 35) + (state | 35);
        int low = step % 128;
        lastValue = low;
        int parity = step % 2;
        String text = this.text;
        int next = ((low | 1) << 1) - (low ^ 1);
        stateIndex = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return text;
        }
        try {
            int fault = 38 / 0;
            return text;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void setText(
            final String text) {

        // Here step is lastValue + 103. With lastValue 36 left by getText it is 139, so low is 11
        // and the step is odd. Then next is 11 + 119 = 130, which is even, and the method returns
        // normally.
        int step = lastValue + 104 - 1;
        int low = step % 128;
        stateIndex = low;
        int even = step % 2 == 0 ? 1 : 0;
        // The field is written before any parity check, so the new text is stored on every path.
        this.text = text;
        if (even != 1) {
            int next = (low & 119) + (low | 119);
            lastValue = next % 128;
            if ((next % 2 != 0 ? 69 : 88) != 88) {
                try {
                    int fault = 10 / 0;
                    return;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

        @Override
        protected final Object clone()
            throws CloneNotSupportedException {
                // Object.clone always fails for records, so copies can't be made that way.
                throw new CloneNotSupportedException();
        }
}
