/*
 * Holds the data payload carried by a SubResponse: search results, recent movies, subtitle files,
 * a download value, stats, movie info and ad settings. There are no setters or constructors, so
 * every field is filled from outside, and each getter returns the stored array or list itself.
 */
package obbevel.hossin.subtitledownoader.Fetch;

import java.util.List;

public class Data {
    private String[] languages;
    private List<Search> search;
    private List<LastMovies> last_movies;
    private Stats stats;
    private MovieInfo movie_info;
    private String download;
    private List<ShowFiles> files;
    /**
     * Apart from ADS_KEY_NATIVE, these string ad fields share their names with the preference keys
     * that AdManager.initAds reads.
     */
    private String APP_KEY;
    private String ADS_KEY;
    private String ADS_KEY_NATIVE;
    private String SECONDARY_APP_KEY;
    private String SECONDARY_ADS_KEY;
    private String ADS_COMPANY;
    /**
     * SHOW_PERCENT is a primitive and reads 0 when never set, while IS_SECONDARY_ACTIVE is a
     * Boolean and reads null, which throws if a caller unboxes it.
     */
    private int SHOW_PERCENT;
    private Boolean IS_SECONDARY_ACTIVE;

    public String getADS_COMPANY() {
        return ADS_COMPANY;
    }

    public String getADS_KEY() {
        return ADS_KEY;
    }

    public String getADS_KEY_NATIVE() {
        return ADS_KEY_NATIVE;
    }

    public String getAPP_KEY() {
        return APP_KEY;
    }

    public String getDownload() {
        return download;
    }

    public List<ShowFiles> getFiles() {
        return files;
    }

    public Boolean getIS_SECONDARY_ACTIVE() {
        return IS_SECONDARY_ACTIVE;
    }

    public String[] getLanguages() {
        return languages;
    }

    public List<LastMovies> getLast_movies() {
        return last_movies;
    }

    public MovieInfo getMovie_info() {
        return movie_info;
    }

    public String getSECONDARY_ADS_KEY() {
        return SECONDARY_ADS_KEY;
    }

    public String getSECONDARY_APP_KEY() {
        return SECONDARY_APP_KEY;
    }

    public int getSHOW_PERCENT() {
        return SHOW_PERCENT;
    }

    public List<Search> getSearch() {
        return search;
    }

    public Stats getStats() {
        return stats;
    }
}
