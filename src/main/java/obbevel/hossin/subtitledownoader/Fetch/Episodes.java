/*
 * Holds one episode's season, episode number, name and air date. With no constructor or setter,
 * the fields stay at their defaults unless set by reflection.
 */
package obbevel.hossin.subtitledownoader.Fetch;

/**
 * air_date is text in the form "yyyy-MM-dd HH:mm:ss".
 */
public class Episodes {

    private int season;
    private int episode;
    private String name;
    private String air_date;

    public int getSeason() {
        return season;
    }

    public int getEpisode() {
        return episode;
    }

    public String getName() {
        return name;
    }

    public String getAir_date() {
        return air_date;
    }
}
