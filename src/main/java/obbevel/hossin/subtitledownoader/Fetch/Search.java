/*
 * One search hit: a name and a url string, with no setters.
 */
package obbevel.hossin.subtitledownoader.Fetch;

public class Search {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
