/*
 * Wraps the single Show that getShowDetails returns, under tvShow.
 */
package obbevel.hossin.subtitledownoader.Fetch;

public class ShowDetails {

    private Show tvShow;

    public Show getTvShow() {
        return tvShow;
    }
}
