/*
 * Holds a listed title's name, url and thumbnail. No code here assigns the fields, so only
 * reflection can fill them.
 */
package obbevel.hossin.subtitledownoader.Fetch;

/**
 * One of the latest titles; url is the title's address on the subtitle service.
 */
public class LastMovies {

    private String name;
    private String url;
    private String thumbnail;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
