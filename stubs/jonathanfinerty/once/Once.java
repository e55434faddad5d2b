// Stand-in for the Once library (jonathanfinerty.once.Once): the app calls only initialise, and asks it nothing after.
package jonathanfinerty.once;

import android.content.Context;

public class Once {

    public static void initialise(Context context) {
    }
}
