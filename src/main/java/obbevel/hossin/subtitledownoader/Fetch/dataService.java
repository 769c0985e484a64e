package obbevel.hossin.subtitledownoader.Fetch;

import g.a0.f_2;
import g.a0.s;
import g.a0.t;
import g.d_2;

/**
 * Every subtitle call is typed as SubResponse, and the caller reads the Data member matching the
 * call.
 */
public interface dataService {

    @f_2("https://api.subtitle-service.example/subtitles/lastMovies")
    d_2<SubResponse> getLastMovies();


    @f_2("https://api.subtitle-service.example/subtitles/stats")
    d_2<SubResponse> getStats();

    @f_2("https://api.subtitle-service.example/subtitles/search/{query}/lang/{lang}")
    d_2<SubResponse> Search(@s("query") String query, @s("lang") String lang);

    @f_2("https://api.subtitle-service.example/subtitles/files/{url}/lang/{lang}")
    d_2<SubResponse> getSubtitleList(@s("url") String url, @s("lang") String lang);

    @f_2("https://api.subtitle-service.example/subtitles/files/download/{url}")
    d_2<SubResponse> getDownloadLink(@s("url") String url);


    /**
     * A different host with its own response type, ShowDetails, not SubResponse.
     */
    @f_2("https://www.episodate.com/api/show-details")
     d_2<ShowDetails> getShowDetails(@t("q") String query);

}
