// Stand-in for the Once library (jonathanfinerty.once.Once), which records one-off actions in the app's preferences.
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

public class Once {

    private static SharedPreferences doneTags;

    public static void initialise(Context context) {
        doneTags = context.getApplicationContext().getSharedPreferences("once_done", Context.MODE_PRIVATE);
    }
}
