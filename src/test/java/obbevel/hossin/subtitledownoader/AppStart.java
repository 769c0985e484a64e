/*
 * Produces a text snapshot of the main screen instead of asserting anything. Once the launcher
 * activity settles, it prints the title, the two counters and the language. It then prints one
 * line per slider page and, if a dialog is up, the dialog's list items and message. The output
 * depends on each slide being a ViewGroup whose child 0 is an ImageView and whose child 1 is a
 * TextView.
 */
package obbevel.hossin.subtitledownoader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/**
 * The start command (README): starts the stand-in server, points the app at it, starts the
 * launcher activity as Android would, lets the answers arrive and prints the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = Device.startServices();
        Context context = RuntimeEnvironment.getApplication();
        // The intent carries the launcher action and category the system would send, but the class
        // built is still MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Lets the server's answers reach the activity before anything is read.
        Device.settle();

        StringBuilder screen = new StringBuilder("\n== " + activity.getTitle() + " ==\n");
        screen.append(text(activity, R.id.tv_subToday)).append('\n').append(text(activity, R.id.tv_totalSubs)).append('\n');
        screen.append("Language: ").append(text(activity, R.id.language_name)).append('\n');
        ViewGroup slider = activity.findViewById(R.id.slider);
        for (int i = 0; i < slider.getChildCount(); i++) {
            ViewGroup slide = (ViewGroup) slider.getChildAt(i);
            // A non-null drawable counts as shown, so a slide whose image has not arrived prints
            // "(no image)".
            boolean image = ((ImageView) slide.getChildAt(0)).getDrawable() != null;
            screen.append("Slide ").append(i + 1).append(": ").append(((TextView) slide.getChildAt(1)).getText())
                    .append(image ? " (image shown)" : " (no image)").append('\n');
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was ever created, and a dismissed dialog is
        // skipped.
        if (dialog != null && dialog.isShowing()) {
            screen.append("Dialog:");
            ListView list = findList(dialog.getWindow().getDecorView());
            // The null check in the loop condition lets a dialog without a list print only its
            // message.
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                screen.append(' ').append(list.getAdapter().getItem(i));
            }
            View message = dialog.findViewById(android.R.id.message);
            if (message instanceof TextView) {
                screen.append(' ').append(((TextView) message).getText());
            }
            screen.append('\n');
        }
        System.out.println(screen);
        server.stop();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView findList(View view) {
        // Searches depth-first in child order, so the first ListView found wins. It returns null
        // when the tree has none, as in a plain message dialog.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
