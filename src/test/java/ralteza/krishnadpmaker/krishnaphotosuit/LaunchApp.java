/*
 * Asks the package manager for the app's launch intent and runs the activity it names through its
 * Robolectric lifecycle. It then walks the view tree below the content frame depth first, printing
 * one line per view with its class, id name and any text, each level indented two spaces deeper
 * than its parent.
 */
package ralteza.krishnadpmaker.krishnaphotosuit;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: the README's start command. It launches the manifest's launcher activity in
 * Robolectric and prints what its screen holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The package manager resolves the manifest's launcher entry, so nothing here names the
        // start activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by the name in the intent, and asSubclass throws ClassCastException
        // if it is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + activity.getClass().getSimpleName());
        // android.R.id.content is the frame that holds the activity's own layout, so the window
        // decor is left out.
        print(activity.findViewById(android.R.id.content), "");
    }

    private void print(View view, String indent) {
        // A view with no id (View.NO_ID is -1) prints no id label; otherwise only the entry name
        // is used, for example " #save".
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        // Buttons and EditTexts are TextViews too, so their text is printed in quotes.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each child recurses with two more spaces, so a grandchild of the content frame
            // prints at four spaces.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
