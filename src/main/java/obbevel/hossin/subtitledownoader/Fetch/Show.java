/*
 * Describes one TV show, reached through ShowDetails from dataService.getShowDetails: identity,
 * description, network, dates, status, images, rating, genres, pictures and its episodes. Values
 * that look numeric, such as rating, rating_count and the start and end dates, are held as
 * strings, so callers must parse them; only id and runtime are ints, and they read 0 when never
 * set. The getters return the stored arrays and list themselves, so changes made through them show
 * up in this object.
 */
package obbevel.hossin.subtitledownoader.Fetch;

import java.util.List;

public class Show {

    private int id;
    private String name;
    private String url;
    private String description;
    private String description_source;
    private int runtime;
    private String network;
    private String youtube_link;
    private String image_path;
    private String image_thumbnail_path;
    private String start_date;
    private String end_date;
    private String status;
    private String rating;
    private String rating_count;
    private String country;
    private String[] genres;
    private String[] pictures;
    private List<Episodes> episodes;
    private String rate;
    private String owner;
    /**
     * countdown has the same Episodes type as the elements of episodes but is held apart as a
     * single value, and it stays null when never set.
     */
    private Episodes countdown;

    public Episodes getCountdown() {
        return countdown;
    }

    public String getCountry() {
        return country;
    }

    public String getDescription() {
        return description;
    }

    public String getDescription_source() {
        return description_source;
    }

    public String getEnd_date() {
        return end_date;
    }

    public List<Episodes> getEpisodes() {
        return episodes;
    }

    public String[] getGenres() {
        return genres;
    }

    public int getId() {
        return id;
    }

    public String getImage_path() {
        return image_path;
    }

    public String getImage_thumbnail_path() {
        return image_thumbnail_path;
    }

    public String getName() {
        return name;
    }

    public String getNetwork() {
        return network;
    }

    public String getOwner() {
        return owner;
    }

    public String[] getPictures() {
        return pictures;
    }

    public String getRate() {
        return rate;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_count() {
        return rating_count;
    }

    public int getRuntime() {
        return runtime;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getYoutube_link() {
        return youtube_link;
    }
}
