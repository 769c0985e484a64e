/*
 * Top-level body of every dataService call except getShowDetails: two int version codes, each
 * reading 0 when unset, beside the Data payload.
 */
package obbevel.hossin.subtitledownoader.Fetch;

public class SubResponse {

    int APP_VERSION_CODE;
    private Data data;
    int APP_VERSION_CODE_GOOGLE_PLAY;

    public int getAPP_VERSION_CODE() {
        return APP_VERSION_CODE;
    }

    public int getAPP_VERSION_CODE_GOOGLE_PLAY() {
        return APP_VERSION_CODE_GOOGLE_PLAY;
    }

    public Data getData() {
        return data;
    }
}
