/*
 * Renders search results as single-line rows, each showing an item's title parsed as HTML in the
 * IRAN-Sans asset font.
 */
package obbevel.hossin.subtitledownoader;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

public class SubtitleAdapter extends ArrayAdapter {
    Activity activity;
    List<SubtitleItem> items;
    /**
     * Static, so the most recently loaded typeface is shared by all adapter instances.
     */
    public static Typeface tf;

    public SubtitleAdapter(Activity context, List<SubtitleItem> objects) {
        super(context, R.layout.movies_item, objects);
        this.items = objects;
        activity = context;
    }

    /**
     * Looks the item up by position and builds a standalone row for it.
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        SubtitleItem movie = items.get(position);


        // A new row is inflated on every call and convertView is ignored; the font asset is also
        // reloaded each time.
        View view = inflater.inflate(R.layout.movies_item, null, true);
        tf = Typeface.createFromAsset(activity.getAssets(), "IRAN-Sans.ttf");

        //reference stuff
        TextView title = view.findViewById(R.id.mv_title);
        title.setTypeface(tf);

        //filling box
        title.setText(Html.fromHtml(movie.getTitle()));
        return view;
    }
}
