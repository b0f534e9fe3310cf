/*
 * Contract for screen checks; ScreenStateRegistry delegates isAvailable to the selected
 * implementation.
 */
package screen.state;

import android.content.Context;

interface ScreenStateCheck {
    boolean isAvailable(Context context);
}
