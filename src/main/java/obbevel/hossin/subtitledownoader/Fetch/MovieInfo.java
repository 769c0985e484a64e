/*
 * Holds a movie's thumbnail and year, both kept as plain strings.
 */
package obbevel.hossin.subtitledownoader.Fetch;

public class MovieInfo {

    String thumbnail;
    String year;

    public String getThumbnail() {
        return thumbnail;
    }

    public String getYear() {
        return year;
    }
}
