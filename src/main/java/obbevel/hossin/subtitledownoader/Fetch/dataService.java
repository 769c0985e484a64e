/*
 * Declares Retrofit endpoints whose paths resolve against the base URL of the Retrofit instance
 * that creates them; every method except getShowDetails yields a SubResponse, whose Data part
 * carries the list or field that call fills.
 */
package obbevel.hossin.subtitledownoader.Fetch;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.Call;

public interface dataService {

    @GET("lastMovies")
    Call<SubResponse> getLastMovies();


    @GET("stats")
    Call<SubResponse> getStats();

    @GET("search/{query}/lang/{lang}")
    Call<SubResponse> Search(@Path("query") String query, @Path("lang") String lang);

    /**
     * The url string is placed as one path segment, followed by the language.
     */
    @GET("files/{url}/lang/{lang}")
    Call<SubResponse> getSubtitleList(@Path("url") String url, @Path("lang") String lang);

    @GET("files/download/{url}")
    Call<SubResponse> getDownloadLink(@Path("url") String url);


    /**
     * Resolved under DetailsActivity's base URL, with its own response type, ShowDetails, not
     * SubResponse.
     */
    @GET("show-details")
     Call<ShowDetails> getShowDetails(@Query("q") String query);

}
