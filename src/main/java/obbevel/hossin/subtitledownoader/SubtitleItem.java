/*
 * Holds one subtitle entry's URL, title, details and rating, set only in the constructor; search
 * results fill in only URL and title and leave the rest null.
 */
package obbevel.hossin.subtitledownoader;

public class SubtitleItem {
    private String title, url;
    private String details;
    private String rating;


    SubtitleItem(String url, String title, String poster, String rating, String details) {
        this.url = url;
        this.title = title;
        this.details = details;
        this.rating = rating;
    }

    public String getUrl() {
        return url;
    }

    String getDetails() {
        return details;
    }

    String getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }
}
